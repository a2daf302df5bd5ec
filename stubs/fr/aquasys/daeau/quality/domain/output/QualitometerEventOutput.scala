// Stands in for the maker's quality library: an event of a station, as the linked stations' events give it.
package fr.aquasys.daeau.quality.domain.output

import anorm.{Macro, RowParser}
import org.joda.time.DateTime
import play.api.libs.json.JodaWrites._
import play.api.libs.json.{Json, OWrites}

case class QualitometerEventOutput(stationId: Double, id: Int, eventType: Option[String], date: Option[DateTime], comment: Option[String])

object QualitometerEventOutput {
  val parser: RowParser[QualitometerEventOutput] = Macro.parser[QualitometerEventOutput]("station", "numero", "type", "dateevenement", "commentaires")

  implicit val qualitometerEventOWrites: OWrites[QualitometerEventOutput] = Json.writes[QualitometerEventOutput]
}
