// Stands in for the maker's station library: the few fields of a station that a map needs.
package fr.aquasys.daeau.station.model

import anorm.SqlParser.get
import anorm.{RowParser, ~}

case class StationLight(id: Int, code: Option[String], name: Option[String], city: Option[String], townCode: Option[String],
                        x: Option[Double], y: Option[Double], projection: Option[Int])

object StationLight {
  /** Reads the columns id, code, name, city, towncode, x, y, projection. */
  val parser: RowParser[StationLight] =
    get[Int]("id") ~ get[Option[String]]("code") ~ get[Option[String]]("name") ~ get[Option[String]]("city") ~
      get[Option[String]]("towncode") ~ get[Option[Double]]("x") ~ get[Option[Double]]("y") ~ get[Option[Int]]("projection") map {
      case id ~ code ~ name ~ city ~ townCode ~ x ~ y ~ projection => StationLight(id, code, name, city, townCode, x, y, projection)
    }
}
