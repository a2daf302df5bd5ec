/*
 * Turns Anorm result rows with a codepiezometre column and a visitNumber column into
 * VisitNumberInProgress values.
 */
package model

import anorm._
import anorm.SqlParser._

case class VisitNumberInProgress(
                  code:Int,
                  visitNumber: Option[Int] = None
                 )

object VisitNumberInProgress {

  def parser: RowParser[VisitNumberInProgress] = {
    get[Int]("codepiezometre") ~
      get[Option[Int]]("visitNumber")map {
      case code ~ visitNumber =>
        VisitNumberInProgress(code,visitNumber)
    }
  }
}
