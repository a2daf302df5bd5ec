/*
 * Handles JSON messages about situation maps: each public method validates its input with a Reads
 * declared beside it and returns either a serialized result or a 400 error JSON from ErrorUtil.
 * Create, update, launch and delete pass through to MapSituationDao and wrap its answer under one
 * key. The result queries load calculated indicators, fetch light station records for piezometry
 * or hydrometry, and go through transformToMapResults and transformIndicator, which choose a
 * result converter from the map's indicator type. The map's params string holds JSON with the
 * station selection and, for frequency-stat maps, the stats list.
 */
package controllers.mapSituation

import javax.inject.Inject

import fr.aquasys.daeau.hydrometry.itf.HydrologicalStationDao
import fr.aquasys.daeau.iaeau.dao.CalculatedMeasureDao
import fr.aquasys.daeau.iaeau.model.GenericIndicator
import fr.aquasys.daeau.piezometry.itf.{MapSituationDao, PiezometerDaeau}
import fr.aquasys.daeau.piezometry.model.mapSituation.MapSituation
import fr.aquasys.daeau.station.mapSituation.MapSituationResult
import fr.aquasys.daeau.iaeau.constants.IndicatorConstants._
import fr.aquasys.daeau.station.mapSituation.frequencyStat.FrequencyStatResult
import fr.aquasys.daeau.station.mapSituation.ips.IPS_Result
import fr.aquasys.daeau.station.mapSituation.onde.OndesResult
import fr.aquasys.daeau.station.mapSituation.thresholdIndicator.ThresholdIndicatorResult
import fr.aquasys.daeau.station.model.StationLight
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import fr.aquasys.utils.CommonReadUtil
import fr.aquasys.utils.StationTypeUtil
import fr.aquasys.utils.StationTypeUtil._
import org.joda.time.DateTime
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.functional.syntax._
import play.api.libs.json._

import scala.util.Try

/**
 * The DAOs and LogUtil are injected as implicits; piezometerDaeau and hydrologicalStationDao serve
 * only to load station details for the two supported station types.
 */
class MapSituationController @Inject()(implicit logUtil : LogUtil,
                                         mapSituationDao : MapSituationDao,
                                         piezometerDaeau: PiezometerDaeau,
                                         hydrologicalStationDao: HydrologicalStationDao,
                                         calculatedMeasureDao : CalculatedMeasureDao){

  /**
   * Input shared by create, update and delete: the map itself, its station type and an optional
   * launch flag.
   */
  val mapSituationRead: Reads[(MapSituation, String, Option[Boolean])] = (
    (JsPath \ "mapSituation").read[MapSituation] and
      (JsPath \ "stationType").read[String] and
      (JsPath \ "launch").readNullable[Boolean]
    ).tupled

  val idAndStationTypeReads: Reads[(String, Int)] = (
    (JsPath \ "stationType").read[String] and
      (JsPath \ "id").read[Int]).tupled

  /**
   * Station type comes from the shared CommonReadUtil reader, and the maps of that type are
   * returned as a JSON array.
   */
  def getAll(message : JsValue) : String = message.validate(CommonReadUtil.stationTypeReads).fold(
    error => ErrorUtil.jsonError("Error while reading mapSituation input : " + error.toString(), 400),
    stationType => Json.toJson(mapSituationDao.getAll(stationType)).toString()
  )

  def create(message : JsValue) : String = message.validate(mapSituationRead).fold(
    error => ErrorUtil.jsonError("Error while reading mapSituation input : " + error.toString(), 400),
    { case (mapSituation, stationType, launch) =>
      // A missing launch flag counts as false.
      val res = mapSituationDao.create(stationType, mapSituation, launch.getOrElse(false))
      Json.obj("insert" -> res).toString()
    }
  )

  def update(message : JsValue) : String = message.validate(mapSituationRead).fold(
    error => ErrorUtil.jsonError("Error while reading mapSituation input : " + error.toString(), 400),
    { case (mapSituation, stationType, launch) =>
      val res = mapSituationDao.update(stationType, mapSituation, launch.getOrElse(false))
      Json.obj("update" -> res).toString()
    }
  )

  /**
   * Reads with the shared CommonReadUtil reader, which yields the id first, then the station type.
   */
  def launch(message : JsValue) : String = message.validate(CommonReadUtil.idAndStationTypeReads).fold(
    error => ErrorUtil.jsonError("Error while reading mapSituation input : " + error.toString(), 400),
    { case (id, stationType) =>
      Json.obj("update" -> mapSituationDao.launch(stationType, id)).toString()
    }
  )

  /**
   * The launch flag is read with the same Reads but ignored here.
   */
  def delete(message : JsValue) : String = message.validate(mapSituationRead).fold(
    error => ErrorUtil.jsonError("Error while reading mapSituation input : " + error.toString(), 400),
    { case (mapSituation, stationType, _) =>
      Json.obj("delete" -> mapSituationDao.delete(stationType, mapSituation)).toString()
    }
  )

  /**
   * Optional date and ids narrow the query; ids filters the stations further than the map's own
   * params do.
   */
  val mapSituationResultsRead: Reads[(MapSituation, String, Option[DateTime], Option[Seq[Int]])] = (
    (JsPath \ "mapSituation").read[MapSituation] and
      (JsPath \ "stationType").read[String] and
      (JsPath \ "date").readNullable[DateTime] and
      (JsPath \ "ids").readNullable[Seq[Int]]
    ).tupled

  /**
   * Shape expected inside a map's params JSON; both fields may be absent.
   */
  val stationIdsRead: Reads[(Option[Boolean], Option[Seq[Int]])] = (
    (JsPath \ "allStations").readNullable[Boolean] and
      (JsPath \ "stationIds").readNullable[Seq[Int]]
    ).tupled

  def getMapSituationResults(message : JsValue) : String = message.validate(mapSituationResultsRead).fold(
    error => ErrorUtil.getJsonError(logUtil, "station map situation results input invalid : " + error.toString(), 400),
    { case (mapSituation, stationType, dateOpt, idsFilter) =>
      // The stored params must hold JSON; "allStations" and "stationIds" are both optional in it,
      // and an absent or unreadable params value is reported as a 400 error.
      Try(Json.parse(mapSituation.params.getOrElse(""))).map(_.validate(stationIdsRead)).getOrElse(JsError("params are not JSON")).fold(
        error => ErrorUtil.getJsonError(logUtil, "Can't read stationIds from mapSituation params : " + error.toString(), 400),
        { case (allStations, stationIds_) =>

          // allStations overrides the station list stored in the params
          val stationIds = if (allStations.contains(true)) None else stationIds_

          // Example: params hold stations 1,2,3 and the request passes ids 2,4, so the result is
          // Some(Seq(2)); with no stations in params the request ids 2,4 are used as is, and with
          // no request ids the params selection stands unchanged.
          val finalIds = if (idsFilter.isEmpty) stationIds
          else stationIds match {
            case None => idsFilter
            case Some(ids) => Some(ids.intersect(idsFilter.get))
          }

          // MAP_SITUATION is the same default transformIndicator uses, so the indicators
          // fetched here are read with the matching result type.
          val results = transformToMapResults(stationType, mapSituation, finalIds,
            calculatedMeasureDao.getIndicatorsWithTypeId(mapSituation.indicatorType.getOrElse(MAP_SITUATION), mapSituation.id, stationType, dateOpt))

          // The whole result sequence, stations without indicators included, is serialized as one
          // JSON array.
          Json.toJson(results).toString
        }
      )
    }
  )


  /**
   * Month is optional and handed straight to the DAO to narrow which result dates are listed.
   */
  val resultsDatesRead: Reads[(Int, String, Option[DateTime])] = (
    (JsPath \ "id").read[Int] and
      (JsPath \ "stationType").read[String] and
      (JsPath \ "month").readNullable[DateTime]
    ).tupled

  def getMapSituationResultsDates(message : JsValue) : String = message.validate(resultsDatesRead).fold(
    error => ErrorUtil.getJsonError(logUtil, "station map situation results input invalid : " + error.toString(), 400),
    { case (id, stationType, monthOpt) =>
      Json.toJson(mapSituationDao.getMapResultsDates(stationType, id, monthOpt)).toString
    }
  )

  /**
   * Identifies one station within one map; the map is looked up among all maps of the given
   * station type.
   */
  val mapSituationStationResultsRead: Reads[(Int, Int, String)] = (
    (JsPath \ "stationId").read[Int] and
      (JsPath \ "mapId").read[Int] and
      (JsPath \ "stationType").read[String]
    ).tupled

  def getMapSituationStationResults(message: JsValue): String = message.validate(mapSituationStationResultsRead).fold(
    error => ErrorUtil.getJsonError(logUtil, "station map situation results input invalid : " + error.toString(), 400),
    { case (stationId, mapId, stationType) =>
      // The mapId must belong to a map of that station type, otherwise the get throws instead of
      // returning an error JSON.
      val m = mapSituationDao.getAll(stationType).find(_.id == mapId).get
      val indicators = calculatedMeasureDao.getIndicatorsWithIds(Seq(stationId),
        m.indicatorType.getOrElse(MAP_SITUATION), stationType, None, Some(m.id))
      // Only id, params and indicatorType are copied, since these are the fields
      // transformIndicator reads.
      val results = transformToMapResults(stationType, new MapSituation(m.id, params = m.params, indicatorType = m.indicatorType), Some(Seq(stationId)),
        indicators)

      Json.toJson(results).toString
    }

  )

  val mapSituationLastResultsRead: Reads[(Int, Option[DateTime], String)] = (
    (JsPath \ "stationId").read[Int] and
      (JsPath \ "maxDate").readNullable[DateTime] and
      (JsPath \ "stationType").read[String]
    ).tupled

  /**
   * Returns the latest indicator of each map for one station, up to the optional maxDate.
   */
  def getStationLastResults(message: JsValue): String = message.validate(mapSituationLastResultsRead).fold(
    error => ErrorUtil.getJsonError(logUtil, "station map situation results input invalid : " + error.toString(), 400),
    { case (stationId, maxDate, stationType) =>

      // Only piezometry and hydrometry are matched, and head requires the station id to exist.
      val station: StationLight = StationTypeUtil.StationType(stationType) match {
        case PIEZOMETRY => piezometerDaeau.getStationsLight(Some(Seq(stationId))).head
        case HYDROMETRY => hydrologicalStationDao.getStationsLight(Some(Seq(stationId))).head

      }

      val indicators: Seq[GenericIndicator] =
        calculatedMeasureDao.getLastIndicators(stationId, stationType, maxDate)

      val maps = mapSituationDao.getAll(stationType)

      // Each indicator's idIndicator is taken as a map id; indicators whose map is not among this
      // station type's maps are dropped by the flatMap.
      val results = indicators.flatMap{ i =>
        maps.find(_.id == i.idIndicator.get).map{ m =>
          transformIndicator(new MapSituation(m.id, params = m.params, indicatorType = m.indicatorType), i, station)
        }
      }

      Json.toJson(results).toString
    }
  )

  /**
   * Turns indicators into one or more results per station, keeping stations that have no
   * indicator.
   */
  def transformToMapResults(stationType: String, mapSituation: MapSituation,
    stationsIds: Option[Seq[Int]], indicators: Seq[GenericIndicator]) :Seq[MapSituationResult] = {

    // stationsIds is passed unchanged to the station DAO, so the filter chosen by the caller
    // decides which stations are listed.
    val stationsLight: Seq[StationLight] = StationTypeUtil.StationType(stationType) match {
      case PIEZOMETRY => piezometerDaeau.getStationsLight(stationsIds)
      case HYDROMETRY => hydrologicalStationDao.getStationsLight(stationsIds)
    }

    stationsLight.flatMap { station =>
      indicators.filter(_.idStation == station.id) match {
        // A station with no indicator still appears, carrying only its identity, location and
        // projection.
        case Nil => Seq(MapSituationResult(station.id, station.code, station.name, station.city, station.townCode, station.x, station.y, station.projection))
        // A station with several indicators yields one result per indicator.
        case i => i.map (i => transformIndicator(mapSituation, i, station))
      }
    }
  }

  /**
   * The converter is picked from the map's indicator type, with MAP_SITUATION as the default,
   * matching the default used when fetching indicators.
   */
  def transformIndicator(mapSituation: MapSituation, i: GenericIndicator, s: StationLight): MapSituationResult = {

    mapSituation.indicatorType.getOrElse(MAP_SITUATION) match {
      case IPS => new IPS_Result(i).toMapResult(s)
      case THRESHOLD => new ThresholdIndicatorResult(i).toMapResult(s)
      case MAP_SITUATION =>
        // Frequency-stat results need the number of stats in params; unparsable params or a
        // missing stats array throw here rather than returning an error JSON.
        val nbStats = Json.parse(mapSituation.params.getOrElse("")).validate((JsPath \ "stats").read[Seq[FrequencyStat]]).getOrElse(
          throw new Exception("Can't read length of stats list used for this situation map"))
        new FrequencyStatResult(i).toMapResult(s, nbStats.length)
      case MAP_ONDES => new OndesResult(i).toMapResult(s)
    }
  }

}
