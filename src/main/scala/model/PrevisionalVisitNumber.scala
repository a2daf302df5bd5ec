/*
 * Maps rows holding a piezometer code and an optional visit count into PrevisionalVisitNumber
 * values through an anorm row parser.
 */
package model

import anorm.SqlParser._
import anorm._

import scala.language.postfixOps
import play.api.libs.json.Reads._
import play.api.libs.functional.syntax._
import play.api.Play.current
import play.api.i18n.Messages.Implicits._

case class PrevisionalVisitNumber(
                                 code: Int,
                                 visitNumber: Option[Int] = None)

object PrevisionalVisitNumber {

  // --- Parsers

  /**
   * Parse a PrevisionalVisitNumber from a ResultSet
   */
  def parser: RowParser[PrevisionalVisitNumber] = {
      get[Int]("codepiezometre") ~
      get[Option[Int]]("nbtournees") map {
      case code~visitNumber => PrevisionalVisitNumber(code, visitNumber)
    }
  }

}
