/*
 * Reads a user's station filters with Anorm from filtres_stations, matching both login and module
 * and ordering by code.
 */
package dao

import anorm._
import domain.filter.FilterStationInput
import javax.inject.Inject
import model.FilterStation
import play.api.db.Database

class AnormFilterStationDao @Inject() (implicit database: Database) extends FilterStationDao {

  override def getAll(input: FilterStationInput): Seq[FilterStation] = database.withConnection { implicit c =>
    // Anorm's SQL interpolation binds the user and module as parameters, not as text pasted into
    // the query.
    SQL"select code, nom from filtres_stations where login = ${input.user} and module = ${input.module} order by code".as(FilterStation.parser.*)
  }
}
