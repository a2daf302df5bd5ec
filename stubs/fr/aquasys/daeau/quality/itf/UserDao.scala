// Stands in for the maker's quality library: the stations a user may see, rows of utilisateurs_stations.
package fr.aquasys.daeau.quality.itf

import anorm.SqlParser.scalar
import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormUserDao])
trait UserDao {
  /** The ids of the user's stations of a type ('QUALITO', 'PIEZO', ...). */
  def getStationIds(login: String, stationType: String): Seq[Double]
}

class AnormUserDao @Inject()(database: Database) extends UserDao {

  override def getStationIds(login: String, stationType: String): Seq[Double] = database.withConnection { implicit c =>
    SQL"select to_number(identifiant, '9999999999999.9') from utilisateurs_stations where login = $login and typestation = $stationType"
      .as(scalar[Double].*)
  }
}
