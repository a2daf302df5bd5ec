package model.pluviometer

import anorm.{Macro, RowParser}
import org.joda.time.DateTime
import play.api.libs.json.JodaWrites._
import play.api.libs.json.{Json, Writes}

case class Pluviometer(id: String, name: Option[String], creationDate: Option[DateTime], closeDate: Option[DateTime], x: Option[Double],
                       y: Option[Double], projection: Option[Int], altitude: Option[Double], measureTerm: Option[Int], comment: Option[String],
                       townCode: Option[String], contact: Option[Int], address: Option[String])

object Pluviometer {
  val parser: RowParser[Pluviometer] = Macro.parser[Pluviometer]("identifiant", "nom", "datecreation", "datefermeture", "x", "y",
    "typeprojection", "altitude", "expressionmesure", "commentaires", "codecommune", "codecontact", "adresse")

  implicit val pluviometerWrites: Writes[Pluviometer] = Json.writes[Pluviometer]
}
