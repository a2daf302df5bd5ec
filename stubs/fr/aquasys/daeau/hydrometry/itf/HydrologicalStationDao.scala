// Stands in for the maker's hydrometry library: the hydrometric stations, rows of stations_hydro.
package fr.aquasys.daeau.hydrometry.itf

import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.station.model.StationLight
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormHydrologicalStationDao])
trait HydrologicalStationDao {
  def updateContact(user: String, id: Int, contactCode: Option[Int]): Int

  /** The given stations, or all of them when ids is None. */
  def getStationsLight(ids: Option[Seq[Int]]): Seq[StationLight]
}

class AnormHydrologicalStationDao @Inject()(database: Database) extends HydrologicalStationDao {

  override def updateContact(user: String, id: Int, contactCode: Option[Int]): Int = database.withConnection { implicit c =>
    SQL"update stations_hydro set codecontact = $contactCode where code = $id".executeUpdate()
  }

  override def getStationsLight(ids: Option[Seq[Int]]): Seq[StationLight] = database.withConnection { implicit c =>
    val all = ids.isEmpty
    val selected: Seq[Int] = ids.getOrElse(Seq(-1))
    SQL"""select s.code as id, s.codehydro as code, s.nom as name, t.nom as city, s.codecommune as towncode, s.x, s.y, s.typeprojection as projection
          from stations_hydro s left join communes t on t.code = s.codecommune
          where $all or s.code in ($selected) order by s.code"""
      .as(StationLight.parser.*)
  }
}
