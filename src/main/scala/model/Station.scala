/*
 * Converts a station between JSON and database rows whose column names differ from the field
 * names.
 */
package model

import play.api.libs.json._
import anorm._
import anorm.SqlParser.get
import play.api.libs.functional.syntax._
import ai.x.play.json.Jsonx
import ai.x.play.json.Encoders._

case class Station(`type`: String, codebss:Option[String], name:Option[String])

object Station {
  /**
   * A missing "type" fails the read, while absent "codebss" or "name" become None.
   */
  implicit val reads: Reads[Station] = (
    (JsPath \ "type").read[String] and
      (JsPath \ "codebss").readNullable[String] and
      (JsPath \ "name").readNullable[String]
    ) (Station.apply _)

  /**
   * The "categorie" column fills type and "nom" fills name.
   */
  val parser: RowParser[Station] = {
      get[String]("categorie")~
      get[Option[String]]("codebss")~
      get[Option[String]]("nom") map {
      case category~codebss~name => Station(category, codebss, name)
    }
  }

  implicit val stationWrites = Jsonx.formatCaseClass[Station]
}
