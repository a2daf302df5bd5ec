// Stands in for the maker's quality library: a new event of a qualitometer, its number not yet given.
package fr.aquasys.daeau.quality.domain.input

import org.joda.time.DateTime
import play.api.libs.json.JodaReads._
import play.api.libs.json.{Json, Reads}

case class QualitometerEventInput(qualitometer: Double, eventType: Option[String], date: Option[DateTime], eventHour: Option[DateTime],
                                  closeDate: Option[DateTime], comment: Option[String], solution: Option[String], problem: Option[String])

object QualitometerEventInput {
  implicit val reads: Reads[QualitometerEventInput] = Json.reads[QualitometerEventInput]
}
