// Stands in for the maker's piezometry library: the piezometers, rows of piezometres.
package fr.aquasys.daeau.piezometry.itf

import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.station.model.StationLight
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormPiezometerDaeau])
trait PiezometerDaeau {
  def updateContact(user: String, id: Int, contactCode: Option[Int]): Int

  /** The given stations, or all of them when ids is None. */
  def getStationsLight(ids: Option[Seq[Int]]): Seq[StationLight]
}

class AnormPiezometerDaeau @Inject()(database: Database) extends PiezometerDaeau {

  override def updateContact(user: String, id: Int, contactCode: Option[Int]): Int = database.withConnection { implicit c =>
    SQL"update piezometres set codecontact = $contactCode where codepiezometre = $id".executeUpdate()
  }

  override def getStationsLight(ids: Option[Seq[Int]]): Seq[StationLight] = database.withConnection { implicit c =>
    val all = ids.isEmpty
    val selected: Seq[Int] = ids.getOrElse(Seq(-1))
    SQL"""select p.codepiezometre as id, p.codebss as code, p.nom as name, t.nom as city, p.codecommune as towncode, p.x, p.y, p.typeprojection as projection
          from piezometres p left join communes t on t.code = p.codecommune
          where $all or p.codepiezometre in ($selected) order by p.codepiezometre"""
      .as(StationLight.parser.*)
  }
}
