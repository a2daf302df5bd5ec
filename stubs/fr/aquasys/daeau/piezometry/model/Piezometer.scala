// Stands in for the maker's piezometry library: a piezometer (a row of piezometres) and the rows read with it.
package fr.aquasys.daeau.piezometry.model

import anorm.{Macro, RowParser}
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json._

case class Piezometer(id: Int, code: Option[String], name: Option[String], townCode: Option[String], designation: Option[String],
                      creationDate: Option[DateTime], closeDate: Option[DateTime], x: Option[Double], y: Option[Double],
                      projection: Option[Int], altitude: Option[Double], contact: Option[Int], watershed: Option[String],
                      watermass: Option[String])

object Piezometer {
  implicit val piezometerReads: Reads[Piezometer] = Json.reads[Piezometer]
  implicit val piezometerWrites: Writes[Piezometer] = Json.writes[Piezometer]

  /** (user, id, contact) */
  val piezometerContactReads: Reads[(String, Int, Option[Int])] =
    ((JsPath \ "user").read[String] and (JsPath \ "id").read[Int] and (JsPath \ "contact").readNullable[Int]).tupled

  /** (id, x, y, projection) */
  val piezometerLocalisationReads: Reads[(Int, Double, Double, Int)] =
    ((JsPath \ "id").read[Int] and (JsPath \ "x").read[Double] and (JsPath \ "y").read[Double] and (JsPath \ "projection").read[Int]).tupled

  val piezometerWaterShedReads: Reads[String] = (JsPath \ "watershed").read[String]

  val parser: RowParser[Piezometer] = Macro.parser[Piezometer]("codepiezometre", "codebss", "nom", "codecommune", "designation",
    "datecreation", "datefermeture", "x", "y", "typeprojection", "altitude", "codecontact", "codebassinversant", "codemasseeau")
}

case class AltimetrySystem(startDate: Option[DateTime], endDate: Option[DateTime], altitude: Option[Double], system: Option[Int])

object AltimetrySystem {
  implicit val writes: Writes[AltimetrySystem] = Json.writes[AltimetrySystem]
  val parser: RowParser[AltimetrySystem] = Macro.parser[AltimetrySystem]("datedebut", "datefin", "altitude", "systeme")
}

case class Landmark(startDate: Option[DateTime], endDate: Option[DateTime], height: Option[Double], comment: Option[String])

object Landmark {
  implicit val writes: Writes[Landmark] = Json.writes[Landmark]
  val parser: RowParser[Landmark] = Macro.parser[Landmark]("datedebut", "datefin", "hauteur", "commentaire")
}

case class PiezometerAccessibility(idStation: Int, order: Int, description: Option[String])

object PiezometerAccessibility {
  implicit val format: OFormat[PiezometerAccessibility] = Json.format[PiezometerAccessibility]
  val parser: RowParser[PiezometerAccessibility] = Macro.parser[PiezometerAccessibility]("idstation", "ordre", "description")
}
