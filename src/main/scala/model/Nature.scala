/*
 * Reads Nature rows from SQL through an anorm parser and writes them to JSON, while JSON reading
 * yields only the numeric code.
 */
package model

import anorm.SqlParser._
import anorm._

import scala.language.postfixOps
import play.api.libs.json.{JsPath, Writes}
import play.api.libs.json.Reads._
import play.api.libs.functional.syntax._
import play.api.Play.current
import play.api.i18n.Messages.Implicits._

case class Nature(libelle: String, mnemo: Option[String], code: Int = 0)

object Nature {

  // --- Parsers
  
  /**
   * Parse a Nature from a ResultSet
   */
  val parser: RowParser[Nature] = {
      // A null mnemonique gives None, while libelle and code must be present.
      get[String]("libelle") ~
       get[Option[String]]("mnemonique") ~
       get[Int]("code") map {
      case
        libelle~mnemo~code =>
        Nature(libelle, mnemo, code)
    }
  }

  implicit val natureWrites : Writes[Nature] = (
    (JsPath \ "libelle").write[String] and
        (JsPath \ "mnemo").writeNullable[String] and
        (JsPath \ "code").write[Int]
    ) (unlift(Nature.unapply))

  /**
   * Reads just the code field as an Int, not a whole Nature.
   */
  val natureReads = (JsPath \ "code").read[Int]

}
