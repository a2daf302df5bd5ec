/*
 * Models a link from one station to another, each given by an id and a numeric type, with an
 * optional link type. The Anorm row parser loads it and the writes turn it into JSON.
 */
package model

import anorm.SqlParser._
import anorm._
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads, Writes}

case class QualitometerLink(id:String, stationType:Long, stationLinkedId : String, stationLinkedType : Long, linkType : Option[String])

object QualitometerLink {
  implicit val parser: RowParser[QualitometerLink] = {
    get[String]("idstation") ~
      get[Long]("typestation") ~
      get[String]("idstationliee") ~
      get[Long]("typestationliee") ~
      get[Option[String]]("typelien") map {
      case id ~ stationType ~ stationLinkedId ~ stationLinkedType ~ linkType => QualitometerLink(id, stationType, stationLinkedId, stationLinkedType, linkType)
    }
  }

  /**
   * Reads only the id string from a JSON object, not a whole link; it is not implicit, so callers
   * must pass it explicitly.
   */
  val qualitometerLinkReads: Reads[String] = (JsPath \ "id").read[String]

  implicit val qualitometerLinkWrites: Writes[QualitometerLink] = (
    (JsPath \ "id").write[String] and
      (JsPath \ "stationType").write[Long] and
      (JsPath \ "stationLinkedId").write[String] and
      (JsPath \ "stationLinkedType").write[Long] and
      (JsPath \ "linkType").writeNullable[String]
    )(unlift(QualitometerLink.unapply))
}
