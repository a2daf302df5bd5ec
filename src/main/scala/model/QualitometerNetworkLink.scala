/*
 * Models a qualitometer's membership in a network, with optional start and end dates. The row
 * parser loads it, the writes render it as JSON, and networkRead pulls a single integer id from
 * JSON.
 */
package model

import anorm.SqlParser._
import anorm._
import org.joda.time.DateTime
import play.api.libs.json.JodaWrites._
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads, Writes}

case class QualitometerNetworkLink(idQualito:Double,
                                   idNetwork:Double,
                                   startDate:Option[DateTime]=None,
                                   endDate:Option[DateTime]=None
                                  )

object QualitometerNetworkLink {
  /**
   * Not implicit, so queries must name this parser explicitly.
   */
  val parser: RowParser[QualitometerNetworkLink] = {
    get[Double]("codequalitometre") ~
      get[Double]("codereseau") ~
      get[Option[DateTime]]("datedebut") ~
      get[Option[DateTime]]("datefin") map {
      case idQualito ~ idNetwork ~ startDate ~ endDate => QualitometerNetworkLink(idQualito, idNetwork, startDate, endDate)
    }
  }
  implicit val qualitometerNetworkLinkWrites: Writes[QualitometerNetworkLink] = (
    (JsPath \ "idQualito").write[Double] and
      (JsPath \ "idNetwork").write[Double] and
      (JsPath \ "startDate").writeNullable[DateTime] and
      (JsPath \ "endDate").writeNullable[DateTime]
    )(unlift(QualitometerNetworkLink.unapply))

  /**
   * Reads the id field as an Int; not implicit, so it must be passed explicitly.
   */
  val networkRead: Reads[Int] = (JsPath \ "id").read[Int]
}
