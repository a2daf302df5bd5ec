// Stands in for the maker's IAEau library: the indicators its engine calculates per station, map and date (rows of indicateurs_calcules).
package fr.aquasys.daeau.iaeau

import anorm._
import anorm.JodaParameterMetaData._
import anorm.SqlParser.get
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.iaeau.model.GenericIndicator
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database

package constants {
  object IndicatorConstants {
    val IPS = 1
    val THRESHOLD = 2
    val MAP_SITUATION = 3
    val MAP_ONDES = 4
  }
}

package model {

  /** idIndicator is the id of the map situation that calculated it. */
  case class GenericIndicator(idStation: Int, idIndicator: Option[Int], date: DateTime, value: Option[Double])

  object GenericIndicator {
    val parser: RowParser[GenericIndicator] =
      get[Int]("idstation") ~ get[Option[Int]]("idindicateur") ~ get[DateTime]("dateindicateur") ~ get[Option[Double]]("valeur") map {
        case idStation ~ idIndicator ~ date ~ value => GenericIndicator(idStation, idIndicator, date, value)
      }
  }
}

package dao {

  @ImplementedBy(classOf[AnormCalculatedMeasureDao])
  trait CalculatedMeasureDao {
    /** The map's indicators of the given day or, with no date, the last one of each station. */
    def getIndicatorsWithTypeId(indicatorType: Int, mapId: Int, stationType: String, date: Option[DateTime]): Seq[GenericIndicator]

    /** Every indicator of these stations, of one day and one map when given. */
    def getIndicatorsWithIds(stationIds: Seq[Int], indicatorType: Int, stationType: String, date: Option[DateTime],
                             mapId: Option[Int]): Seq[GenericIndicator]

    /** The last indicator of each map for the station, up to maxDate when given. */
    def getLastIndicators(stationId: Int, stationType: String, maxDate: Option[DateTime]): Seq[GenericIndicator]
  }

  class AnormCalculatedMeasureDao @Inject()(database: Database) extends CalculatedMeasureDao {

    override def getIndicatorsWithTypeId(indicatorType: Int, mapId: Int, stationType: String, date: Option[DateTime]): Seq[GenericIndicator] =
      database.withConnection { implicit c =>
        val allDates = date.isEmpty
        val day = date.getOrElse(DateTime.now)
        SQL"""select distinct on (idstation) * from indicateurs_calcules
              where typeindicateur = $indicatorType and idindicateur = $mapId and typestation = $stationType
              and ($allDates or dateindicateur::date = $day::timestamp::date) order by idstation, dateindicateur desc"""
          .as(GenericIndicator.parser.*)
      }

    override def getIndicatorsWithIds(stationIds: Seq[Int], indicatorType: Int, stationType: String, date: Option[DateTime],
                                      mapId: Option[Int]): Seq[GenericIndicator] = database.withConnection { implicit c =>
      val allDates = date.isEmpty
      val day = date.getOrElse(DateTime.now)
      val allMaps = mapId.isEmpty
      val map = mapId.getOrElse(-1)
      SQL"""select * from indicateurs_calcules where idstation in ($stationIds) and typeindicateur = $indicatorType
            and typestation = $stationType and ($allDates or dateindicateur::date = $day::timestamp::date)
            and ($allMaps or idindicateur = $map) order by idstation, dateindicateur"""
        .as(GenericIndicator.parser.*)
    }

    override def getLastIndicators(stationId: Int, stationType: String, maxDate: Option[DateTime]): Seq[GenericIndicator] =
      database.withConnection { implicit c =>
        val allDates = maxDate.isEmpty
        val max = maxDate.getOrElse(DateTime.now)
        SQL"""select distinct on (idindicateur) * from indicateurs_calcules where idstation = $stationId and typestation = $stationType
              and ($allDates or dateindicateur <= $max::timestamp) order by idindicateur, dateindicateur desc"""
          .as(GenericIndicator.parser.*)
      }
  }
}
