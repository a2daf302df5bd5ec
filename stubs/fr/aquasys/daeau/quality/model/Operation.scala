// Stands in for the maker's quality library: an operation of a qualitometer (a row of qualitometres_points_operations).
package fr.aquasys.daeau.quality.model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaWrites._
import play.api.libs.json.{JsPath, Json, Reads, Writes}

case class Operation(id: Double, qualitometer: Double, date: Option[DateTime], producer: Option[Double], sampler: Option[Double],
                     point: Option[Double], qualification: Option[Int], status: Option[Int], support: Option[Double])

object Operation {
  implicit val operationWrites: Writes[Operation] = Json.writes[Operation]

  /** (idOperation, idStation) */
  val operationReads: Reads[(Int, Double)] = ((JsPath \ "idOperation").read[Int] and (JsPath \ "idStation").read[Double]).tupled

  /** (ids of the operations, idStation) */
  val operationGroupReads: Reads[(Seq[Int], Double)] = ((JsPath \ "ids").read[Seq[Int]] and (JsPath \ "idStation").read[Double]).tupled

  val parser: RowParser[Operation] = {
    get[Double]("codeoperation") ~
      get[Double]("codequalitometre") ~
      get[Option[DateTime]]("datedebut") ~
      get[Option[Double]]("codeproducteur") ~
      get[Option[Double]]("codepreleveur") ~
      get[Option[Double]]("codepoint") ~
      get[Option[Int]]("qualification") ~
      get[Option[Int]]("statut") ~
      get[Option[Double]]("supportbiologique") map {
      case id ~ qualitometer ~ date ~ producer ~ sampler ~ point ~ qualification ~ status ~ support =>
        Operation(id, qualitometer, date, producer, sampler, point, qualification, status, support)
    }
  }
}
