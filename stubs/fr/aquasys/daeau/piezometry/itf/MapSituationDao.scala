// Stands in for the maker's piezometry library: the map situations, rows of situations_cartes.
package fr.aquasys.daeau.piezometry

import anorm._
import anorm.JodaParameterMetaData._
import anorm.SqlParser.{get, scalar}
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.piezometry.model.mapSituation.MapSituation
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json.{Format, Json}

package model.mapSituation {

  /** params holds JSON text (allStations, stationIds, stats). */
  case class MapSituation(id: Int, name: Option[String] = None, params: Option[String] = None, indicatorType: Option[Int] = None,
                          launchDate: Option[DateTime] = None)

  object MapSituation {
    implicit val format: Format[MapSituation] = Json.format[MapSituation]

    val parser: RowParser[MapSituation] = get[Int]("id") ~ get[Option[String]]("nom") ~ get[Option[String]]("parametres") ~
      get[Option[Int]]("typeindicateur") ~ get[Option[DateTime]]("datelancement") map {
      case id ~ name ~ params ~ indicatorType ~ launchDate => MapSituation(id, name, params, indicatorType, launchDate)
    }
  }
}

package itf {

  @ImplementedBy(classOf[AnormMapSituationDao])
  trait MapSituationDao {
    def getAll(stationType: String): Seq[MapSituation]

    /** Gives the new map's id. */
    def create(stationType: String, mapSituation: MapSituation, launch: Boolean): Int

    def update(stationType: String, mapSituation: MapSituation, launch: Boolean): Int

    def launch(stationType: String, id: Int): Int

    def delete(stationType: String, mapSituation: MapSituation): Int

    /** The dates of the map's calculated indicators, within the month of month when given. */
    def getMapResultsDates(stationType: String, id: Int, month: Option[DateTime]): Seq[DateTime]
  }

  /** The indicators are calculated by the maker's engine: a launch here only records its date. */
  class AnormMapSituationDao @Inject()(database: Database) extends MapSituationDao {

    override def getAll(stationType: String): Seq[MapSituation] = database.withConnection { implicit c =>
      SQL"select * from situations_cartes where typestation = $stationType order by id".as(MapSituation.parser.*)
    }

    override def create(stationType: String, mapSituation: MapSituation, launch: Boolean): Int = database.withConnection { implicit c =>
      SQL"""insert into situations_cartes (typestation, nom, parametres, typeindicateur, datelancement)
            values ($stationType, ${mapSituation.name}, ${mapSituation.params}, ${mapSituation.indicatorType}, case when $launch then now() end)"""
        .executeInsert(get[Int]("id").single)
    }

    override def update(stationType: String, mapSituation: MapSituation, launch: Boolean): Int = database.withConnection { implicit c =>
      SQL"""update situations_cartes set nom = ${mapSituation.name}, parametres = ${mapSituation.params},
            typeindicateur = ${mapSituation.indicatorType}, datelancement = case when $launch then now() else datelancement end
            where id = ${mapSituation.id} and typestation = $stationType""".executeUpdate()
    }

    override def launch(stationType: String, id: Int): Int = database.withConnection { implicit c =>
      SQL"update situations_cartes set datelancement = now() where id = $id and typestation = $stationType".executeUpdate()
    }

    override def delete(stationType: String, mapSituation: MapSituation): Int = database.withConnection { implicit c =>
      SQL"delete from situations_cartes where id = ${mapSituation.id} and typestation = $stationType".executeUpdate()
    }

    override def getMapResultsDates(stationType: String, id: Int, month: Option[DateTime]): Seq[DateTime] = database.withConnection { implicit c =>
      val all = month.isEmpty
      val inMonth = month.getOrElse(DateTime.now)
      SQL"""select distinct dateindicateur from indicateurs_calcules where typestation = $stationType and idindicateur = $id
            and ($all or date_trunc('month', dateindicateur) = date_trunc('month', $inMonth::timestamp)) order by dateindicateur"""
        .as(scalar[DateTime].*)
    }
  }
}
