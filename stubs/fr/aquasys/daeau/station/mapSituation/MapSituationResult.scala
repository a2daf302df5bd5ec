// Stands in for the maker's station library: a station on a map situation, with the values of the indicator calculated for it.
package fr.aquasys.daeau.station.mapSituation

import fr.aquasys.daeau.iaeau.constants.IndicatorConstants._
import fr.aquasys.daeau.iaeau.model.GenericIndicator
import fr.aquasys.daeau.station.model.StationLight
import org.joda.time.DateTime
import play.api.libs.json.JodaWrites._
import play.api.libs.json.{Json, Writes}

/** mapId, indicatorType, date, value and nbStats are absent for a station with no indicator. */
case class MapSituationResult(id: Int, code: Option[String], name: Option[String], city: Option[String], townCode: Option[String],
                              x: Option[Double], y: Option[Double], projection: Option[Int], mapId: Option[Int] = None,
                              indicatorType: Option[Int] = None, date: Option[DateTime] = None, value: Option[Double] = None,
                              nbStats: Option[Int] = None)

object MapSituationResult {
  implicit val writes: Writes[MapSituationResult] = Json.writes[MapSituationResult]

  /** The station with the indicator's values, marked with the type of the indicator. */
  def of(s: StationLight, i: GenericIndicator, indicatorType: Int, nbStats: Option[Int] = None): MapSituationResult =
    MapSituationResult(s.id, s.code, s.name, s.city, s.townCode, s.x, s.y, s.projection, i.idIndicator, Some(indicatorType), Some(i.date),
      i.value, nbStats)
}

package ips {
  class IPS_Result(i: GenericIndicator) {
    def toMapResult(s: StationLight): MapSituationResult = MapSituationResult.of(s, i, IPS)
  }
}

package thresholdIndicator {
  class ThresholdIndicatorResult(i: GenericIndicator) {
    def toMapResult(s: StationLight): MapSituationResult = MapSituationResult.of(s, i, THRESHOLD)
  }
}

package onde {
  class OndesResult(i: GenericIndicator) {
    def toMapResult(s: StationLight): MapSituationResult = MapSituationResult.of(s, i, MAP_ONDES)
  }
}

package frequencyStat {
  /** nbStats: the number of frequency stats (classes) of the map. */
  class FrequencyStatResult(i: GenericIndicator) {
    def toMapResult(s: StationLight, nbStats: Int): MapSituationResult = MapSituationResult.of(s, i, MAP_SITUATION, Some(nbStats))
  }
}
