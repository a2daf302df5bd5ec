/*
 * Maps a row of a pluviometer table to a pluviometer model and writes it as JSON. The model
 * carries the identifier, name, creation and close dates, coordinates with projection, altitude,
 * measure expression, comment, town, contact code and address.
 */
package model.pluviometer

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import org.joda.time.DateTime
import play.api.libs.json.JodaWrites._
import play.api.libs.json.{Json, Writes}

case class Pluviometer(id: String, name: Option[String], creationDate: Option[DateTime], closeDate: Option[DateTime], x: Option[Double],
                       y: Option[Double], projection: Option[Int], altitude: Option[Double], measureTerm: Option[Int], comment: Option[String],
                       townCode: Option[String], contact: Option[Int], address: Option[String])

object Pluviometer {
  val parser: RowParser[Pluviometer] =
    // Only identifiant is read as a plain String, so a null there fails the row; each other column
    // may be null and becomes None.
    get[String]("identifiant") ~ get[Option[String]]("nom") ~ get[Option[DateTime]]("datecreation") ~
      get[Option[DateTime]]("datefermeture") ~ get[Option[Double]]("x") ~ get[Option[Double]]("y") ~ get[Option[Int]]("typeprojection") ~
      get[Option[Double]]("altitude") ~ get[Option[Int]]("expressionmesure") ~ get[Option[String]]("commentaires") ~
      get[Option[String]]("codecommune") ~ get[Option[Int]]("codecontact") ~ get[Option[String]]("adresse") map {
      // The names bound here follow the order of the parser chain; for example, expressionmesure
      // becomes measureTerm and codecontact becomes contact.
      case id ~ name ~ creationDate ~ closeDate ~ x ~ y ~ projection ~ altitude ~ measureTerm ~ comment ~ townCode ~ contact ~ address =>
        Pluviometer(id, name, creationDate, closeDate, x, y, projection, altitude, measureTerm, comment, townCode, contact, address)
    }

  /**
   * None fields are left out of the JSON object, and the dates go through the imported Joda
   * writes.
   */
  implicit val pluviometerWrites: Writes[Pluviometer] = Json.writes[Pluviometer]
}
