package model

import anorm.{Macro, RowParser}
import org.joda.time.DateTime
import play.api.libs.json.JodaWrites._
import play.api.libs.json.{Json, Writes}

case class StationEvent(id: Double, code: Option[String], townCode: Option[String], designation: Option[String], name: Option[String],
                        creationDate: Option[DateTime], closeDate: Option[DateTime], x: Option[Double], y: Option[Double],
                        projection: Option[Int], altitude: Option[Double], stationType: Int, eventId: Int, eventDate: Option[DateTime],
                        eventHour: Option[DateTime], comment: Option[String], solution: Option[String], problem: Option[String])

object StationEvent {
  val parser: RowParser[StationEvent] = Macro.parser[StationEvent]("id", "codebss", "codecommune", "designation", "nom", "datecreation",
    "datefermeture", "x", "y", "typeprojection", "altitude", "type", "numero", "dateevenement", "heureevenement", "commentaires",
    "solution", "probleme")

  implicit val stationEventWrites: Writes[StationEvent] = Json.writes[StationEvent]
}
