/*
 * Request handlers for station links. Each one takes a JSON message, validates it against a Reads,
 * and answers with a JSON string. On a validation failure it returns the message built by
 * ErrorUtil.getJsonError. The two link reads pass the DAO result through
 * filterLinksWithAccessRights before serialising it. The DAOs and logUtil are injected as
 * implicits, which makes them available to the imported access-check helpers.
 */
package controllers

import com.google.inject.Inject
import fr.aquasys.daeau.quality.itf.UserDao
import fr.aquasys.daeau.station.links.accessibilities.StationAccessibilitiesDao
import fr.aquasys.daeau.station.links.contributor.StationContributorDao
import fr.aquasys.daeau.station.links.stationlink.{StationLink, StationLinkDao, StationLinkDetailed}
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import fr.aquasys.daeau.quality.domain.output.QualitometerEventOutput.qualitometerEventOWrites
import fr.aquasys.utils.CommonReadUtil._
import fr.aquasys.utils.StationTypeUtil._
import fr.aquasys.daeau.station.links.accessibilities.Accessibilities._
import play.api.libs.functional.syntax._
import play.api.libs.json.Reads._
import play.api.libs.json._

class StationLinkController @Inject()(implicit stationLinkDao: StationLinkDao, stationContributorDao: StationContributorDao,
                                      stationAccessibilitiesDao: StationAccessibilitiesDao,
                                      userDao: UserDao, logUtil: LogUtil){

  val stationTypeRead: Reads[Int] =
    (JsPath \ "stationType").read[Int]

  /**
   * Only lightMode is optional. A message missing user, code, stationType or module fails
   * validation and gets the error reply.
   */
  val stationLinkReads: Reads[(String, String, Long, Option[Boolean], String)] = (
    (JsPath \ "user").read[String] and
      (JsPath \ "code").read[String] and
      (JsPath \ "stationType").read[Long] and
      (JsPath \ "lightMode").readNullable[Boolean] and
      (JsPath \ "module").read[String]).tupled

  def getStationLink(message: JsValue): String = {
    message.validate(stationLinkReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read id and stationType from path."),
      {
        case (user, code, stationType, lightMode, module) =>
          val allLinks: Seq[StationLinkDetailed] = stationLinkDao.get(code, stationType)
          val links: Seq[StationLinkDetailed] = filterLinksWithAccessRights(user, allLinks, module)
          // Only Some(true) selects the compact toStringLight array. None and Some(false) both
          // produce the full Json.toJson form.
          if (lightMode.contains(true))
            "[" + links.map(_.toStringLight).mkString(",") + "]"
          else Json.toJson(links).toString
      })
  }

  /**
   * Identical to getStationLink except that links come from stationLinkDao.getDeeper instead of
   * get. The same access filtering and light mode apply.
   */
  def getDeeperStationLink(message: JsValue): String = {
    message.validate(stationLinkReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read id and stationType from path."),
      {
        case (user, code, stationType, lightMode, module) =>
          val allLinks: Seq[StationLinkDetailed] = stationLinkDao.getDeeper(code, stationType)
          val links: Seq[StationLinkDetailed] = filterLinksWithAccessRights(user, allLinks, module)
          if (lightMode.contains(true))
            "[" + links.map(_.toStringLight).mkString(",") + "]"
          else Json.toJson(links).toString
      })
  }

  // Keeps, per station type, only the linked stations the user is allowed to see
  def filterLinksWithAccessRights(user: String, links: Seq[StationLinkDetailed], module: String) = {
    // groupBy never yields an empty group, so listStations.head is always defined and gives the
    // type name shared by the whole group.
    links.groupBy(_.typeName).values.toSeq.flatMap(listStations => {
      (StationType(listStations.head.typeName) match {
        // Quality ids go to the helper as Double and come back converted to Int, so they can be
        // compared with stationLinkedId below.
        case QUALITY => getAllowedQualitometerIds(user, listStations.map(station => station.stationLinkedId.toDouble), module).map(_.toInt)
        case PIEZOMETRY => getAllowedPiezoIds(user, listStations.map(_.stationLinkedId), module)
        case HYDROMETRY => getAllowedHydroIds(user, listStations.map(_.stationLinkedId), module)
        case PLUVIOMETRY => getAllowedPluvioIds(user, listStations.map(_.stationLinkedId), module)
        case INSTALLATION => getAllowedInstallationIds(user, listStations.map(_.stationLinkedId), module)
        case PRODUCTION => getAllowedProductionUnitIds(user, listStations.map(_.stationLinkedId), module)
        case DISTRIBUTION => getAllowedUDIIds(user, listStations.map(_.stationLinkedId), module)
        case RESOURCE => getAllowedResourceIds(user, listStations.map(_.stationLinkedId), module)
        // For an unrecognised station type every id counts as allowed. The result's length then
        // equals the group's, and the group is kept whole.
        case _ => listStations.map(_.stationLinkedId)
      }) match {
        // When the allowed list is as long as the group, the group is kept as is, without checking
        // each id. For example, 3 links and 3 allowed ids keep all 3.
        case allAuthorizedIds if allAuthorizedIds.length == listStations.length =>
          listStations
        // A partial answer keeps only the matching links. For example, links 4, 7 and 9 with
        // allowed ids 7 and 9 keep two links. An empty answer drops the whole group.
        case authorizedIds if authorizedIds.nonEmpty =>
          listStations.filter(station => authorizedIds.contains(station.stationLinkedId))
        case _ => Seq()
      }
    })
  }

  def addStationLink(message: JsValue): String = {
    message.validate[StationLink].fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't validate station link from json input."),
      stationLink => {
        // The reply uses an update/insert/delete counter shape. Only insert carries the DAO
        // result, and the other two are fixed at 0.
        Json.obj(
          "update" -> 0,
          "insert" -> stationLinkDao.add(stationLink),
          "delete" -> 0
        ).toString()
      }
    )
  }

  def deleteStationLink(message: JsValue): String = {
    message.validate[StationLink].fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't validate station link from json input."),
      stationLink => {
        // Same counter shape as addStationLink, with only the delete field taken from the DAO.
        Json.obj(
          "update" -> 0,
          "insert" -> 0,
          "delete" -> stationLinkDao.delete(stationLink)
        ).toString()
      }
    )
  }

  def getAllContributorLinks(message: JsValue): String = {
    message.validate(stationTypeRead).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't get stationType from path."),
      params => {
        // The numeric stationType is passed to the DAO as its decimal string, so 2 becomes "2".
        Json.toJson(stationContributorDao.getAll(params.toString)).toString
      })
  }

  def getAllAccessiblitiesLinks(message: JsValue): String = {
    message.validate(stationTypeRead).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't get stationType from path."),
      params => {
        Json.toJson(stationAccessibilitiesDao.getAll(params.toString)).toString
      })
  }

  val codeAndStationTypeRead: Reads[(String, Int)] =
    ((JsPath \ "code").read[String] and
      (JsPath \ "stationType").read[Int]).tupled

  def getLinkedStationEvents(message: JsValue): String = {
    message.validate(codeAndStationTypeRead).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't get code and/or stationType from path."),
      {
        case (code, stationType) =>
          // The DAO returns a six-element tuple in a fixed order. Each position is bound to a name
          // here and written under its own JSON key, so the destructuring order must match the
          // DAO's tuple order.
          val (qualito, piezo, hydro, pluvio, instal, unitProd) = stationLinkDao.getStationEvents(code, stationType)
          Json.obj(
            "quality" ->  qualito,
            "piezometry" ->  piezo,
            "hydrometry" ->  hydro,
            "pluviometry" ->  pluvio,
            "installation" ->  instal,
            "productionUnit" ->  unitProd
          ).toString()
      })
  }
}
