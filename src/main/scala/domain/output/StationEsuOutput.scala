/*
 * Carries a station's qualitometre code with an optional BSS code and network code, read from SQL
 * rows through an Anorm parser and converted to and from JSON by the companion's implicits.
 */
package domain.output

import ai.x.play.json.Jsonx
import ai.x.play.json.Encoders._
import anorm.{RowParser, ~}
import play.api.libs.json._

case class StationEsuOutput(
                             codequalitometre: Int,
                             codebss: Option[String],
                             codereseau: Option[Int]
                           )

object StationEsuOutput {
  implicit val format = Jsonx.formatCaseClass[StationEsuOutput]
  implicit val stationEsuOutputWrites: Writes[StationEsuOutput] = Jsonx.formatCaseClass[StationEsuOutput]
  implicit val reads = Json.reads[StationEsuOutput]

  import anorm.SqlParser._

  /**
   * Reads the three columns by name; a NULL codebss or codereseau becomes None, while
   * codequalitometre must be non-null.
   */
  implicit val parser: RowParser[StationEsuOutput] = {
    get[Int]("codequalitometre") ~
      get[Option[String]]("codebss") ~
      get[Option[Int]]("codereseau") map {
      // The combined result nests to the left, so the pattern unpacks it in column order.
      case codequalitometre ~ codebss ~ codereseau =>
        StationEsuOutput(codequalitometre, codebss, codereseau)
    }
  }
}
