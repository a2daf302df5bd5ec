/*
 * Joins the description of a station and one of its events into a single model. The parser reads
 * one result row whose columns mix station fields (codebss, nom, coordinates, dates) with event
 * fields (numero, dateevenement, heureevenement, probleme, solution), and the writer turns the
 * model into a JSON object.
 */
package model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import org.joda.time.DateTime
import play.api.libs.json.JodaWrites._
import play.api.libs.json.{Json, Writes}

case class StationEvent(id: Double, code: Option[String], townCode: Option[String], designation: Option[String], name: Option[String],
                        creationDate: Option[DateTime], closeDate: Option[DateTime], x: Option[Double], y: Option[Double],
                        projection: Option[Int], altitude: Option[Double], stationType: Int, eventId: Int, eventDate: Option[DateTime],
                        eventHour: Option[DateTime], comment: Option[String], solution: Option[String], problem: Option[String])

object StationEvent {
  val parser: RowParser[StationEvent] =
    // Only id, type and numero are read as plain values, so a null in any of them makes the row
    // fail to parse; every other column may be null and becomes None.
    get[Double]("id") ~ get[Option[String]]("codebss") ~ get[Option[String]]("codecommune") ~ get[Option[String]]("designation") ~
      get[Option[String]]("nom") ~ get[Option[DateTime]]("datecreation") ~ get[Option[DateTime]]("datefermeture") ~
      get[Option[Double]]("x") ~ get[Option[Double]]("y") ~ get[Option[Int]]("typeprojection") ~ get[Option[Double]]("altitude") ~
      get[Int]("type") ~ get[Int]("numero") ~ get[Option[DateTime]]("dateevenement") ~ get[Option[DateTime]]("heureevenement") ~
      get[Option[String]]("commentaires") ~ get[Option[String]]("solution") ~ get[Option[String]]("probleme") map {
      // Binds the eighteen values in the order of the parser chain, so a column added to the chain
      // needs a name at the same place here and in the constructor call.
      case id ~ code ~ townCode ~ designation ~ name ~ creationDate ~ closeDate ~ x ~ y ~ projection ~ altitude ~ stationType ~
        eventId ~ eventDate ~ eventHour ~ comment ~ solution ~ problem =>
        StationEvent(id, code, townCode, designation, name, creationDate, closeDate, x, y, projection, altitude, stationType, eventId,
          eventDate, eventHour, comment, solution, problem)
    }

  /**
   * Json.writes leaves None fields out of the object and writes the DateTime fields with the
   * imported Joda writes.
   */
  implicit val stationEventWrites: Writes[StationEvent] = Json.writes[StationEvent]
}
