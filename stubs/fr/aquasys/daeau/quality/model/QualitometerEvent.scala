// Stands in for the maker's quality library: an event of a qualitometer (a row of evenements_qualito).
package fr.aquasys.daeau.quality.model

import anorm.{Macro, RowParser}
import org.joda.time.DateTime
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json.{Json, OFormat}

case class QualitometerEvent(qualitometer: Double, number: Int, eventType: Option[String], date: Option[DateTime], eventHour: Option[DateTime],
                             closeDate: Option[DateTime], comment: Option[String], solution: Option[String], problem: Option[String])

object QualitometerEvent {
  implicit val format: OFormat[QualitometerEvent] = Json.format[QualitometerEvent]

  val parser: RowParser[QualitometerEvent] = Macro.parser[QualitometerEvent]("codequalitometre", "numero", "type", "dateevenement",
    "heureevenement", "datecloture", "commentaires", "solution", "probleme")
}
