/*
 * Maps a row with code and nom columns to a station code and name, and writes it to JSON with the
 * keys code and name.
 */
package model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.{Json, Writes}

case class FilterStation(code: Int, name: String)

object FilterStation {
  val parser: RowParser[FilterStation] = get[Int]("code") ~ get[String]("nom") map { case code ~ name => FilterStation(code, name) }

  implicit val filterStationWrites: Writes[FilterStation] = Json.writes[FilterStation]
}
