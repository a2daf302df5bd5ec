/*
 * Serves piezometer requests by reading each message with a Reads, calling PiezometerDaeau and
 * writing the reply as a JSON string. Messages that can't be read are answered through
 * ErrorUtil.getJsonError, which is given the logger and the text. Reads that carry a user pass
 * their rows through allowed, which asks getAllowedPiezoIds which of the rows' station ids the
 * user may see and keeps only those rows. Writes answer with whatever count the daeau returns
 * under update, insert or delete. createPiezometer instead answers insert 1 with the new id.
 */
package controllers

import javax.inject.Inject

import fr.aquasys.daeau.piezometry.domain.PiezometerWithLinks
import fr.aquasys.daeau.piezometry.domain.input.ContributorLinkInput
import fr.aquasys.daeau.piezometry.itf.PiezometerDaeau
import fr.aquasys.daeau.piezometry.model.{Piezometer, PiezometerAccessibility}
import fr.aquasys.daeau.quality.domain.Station
import fr.aquasys.daeau.quality.itf.UserDao
import fr.aquasys.daeau.station.model.StationLight
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import fr.aquasys.utils.CommonReadUtil
import fr.aquasys.utils.StationTypeUtil.getAllowedPiezoIds
import play.api.libs.functional.syntax._
import play.api.libs.json._

class PiezometerController @Inject() (implicit piezometerDaeau: PiezometerDaeau, userDao: UserDao, logUtil: LogUtil) {
  import Piezometer._

  /**
   * The Json.writes macro derives this so Json.toJson can write the StationLight rows that
   * getStationsLight returns, as in getPiezometerListSpecific.
   */
  private implicit val stationLightWrites: Writes[StationLight] = Json.writes[StationLight]

  /** (id, user) */
  val piezometerIdUserReads: Reads[(Int, String)] = ((JsPath \ "id").read[Int] and (JsPath \ "user").read[String]).tupled

  /** (user, searchValue) */
  val piezometerParamsUserReads: Reads[(String, Option[String])] =
    ((JsPath \ "user").read[String] and (JsPath \ "searchValue").readNullable[String]).tupled

  /** (user, module) */
  val userReadsWithModule: Reads[(String, String)] = ((JsPath \ "user").read[String] and (JsPath \ "module").read[String]).tupled

  /**
   * Reads the ids array of the message, for example {"ids":[4,9]} gives Seq(4, 9).
   */
  val piezometerIdsReads: Reads[Seq[Int]] = (JsPath \ "ids").read[Seq[Int]]

  /** (id, networks) */
  val linksRead: Reads[(Int, Seq[Int])] = ((JsPath \ "id").read[Int] and (JsPath \ "networks").read[Seq[Int]]).tupled

  /**
   * Reads only the id field; both deletePiezometer and deletePiezometerData use it.
   */
  val piezometerIdReads: Reads[Int] = (JsPath \ "id").read[Int]

  /**
   * Reads the accessibilities array; the element Reads for PiezometerAccessibility must be
   * implicit in scope, here through import Piezometer._ or the type's companion.
   */
  val piezometerAccessibilitiesReads: Reads[Seq[PiezometerAccessibility]] =
    (JsPath \ "accessibilities").read[Seq[PiezometerAccessibility]]

  /** The rows of the piezometers that the user may see. */
  private def allowed[A](user: String, module: String, rows: Seq[A])(id: A => Int): Seq[A] = {
    // The ids are turned into a Set so each row's check is a lookup. For example, rows with ids 3,
    // 5, 7 and allowed ids {5, 7, 9} keep rows 5 and 7 in their original order. Rows sharing an id
    // are kept or dropped together, and an empty rows list gives an empty result.
    val ids = getAllowedPiezoIds(user, rows.map(id), module).toSet
    rows.filter(row => ids(id(row)))
  }

  /**
   * Turns an optional piezometer into its JSON, or a 404 error reply; name is only the text used
   * in the log lines.
   */
  private def found(piezometer: Option[Piezometer], name: String): String = piezometer match {
    case Some(p) =>
      logUtil.info(s"Piezometer $name found")
      Json.toJson(p).toString
    case None => ErrorUtil.getJsonError(logUtil, s"Piezometer $name not found", 404)
  }

  /**
   * Looks the piezometer up by the code field that Station.reads gives; no user check is made on
   * this path.
   */
  def getPiezometer(message: JsValue): String =
    message.validate(Station.reads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read station code."),
      station => found(piezometerDaeau.find(station.code), station.code))

  /**
   * get(id).toSeq has zero or one row, so after allowed the headOption is None both when the id
   * doesn't exist and when the user may not see it. Both cases give the same 404. The module
   * passed to the permission check is the empty string.
   */
  def getPiezometerWithId(message: JsValue): String =
    message.validate(piezometerIdUserReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read id and user."),
      { case (id, user) => found(allowed(user, "", piezometerDaeau.get(id).toSeq)(_.id).headOption, s"$id (user $user)") })

  /**
   * searchValue is optional and passed as it is to getAll; the found rows are then filtered by the
   * user's allowed ids.
   */
  def getAllPiezometers(message: JsValue): String =
    message.validate(piezometerParamsUserReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read user and params."),
      { case (user, searchValue) => Json.toJson(allowed(user, "", piezometerDaeau.getAll(searchValue))(_.id)).toString })

  /**
   * Uses the light station rows of all piezometers (getStationsLight with None) filtered by the
   * user and module.
   */
  def getPiezometerListSpecific(message: JsValue): String =
    message.validate(userReadsWithModule).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read user and module."),
      { case (user, module) => Json.toJson(allowed(user, module, piezometerDaeau.getStationsLight(None))(_.id)).toString })

  /**
   * The ids are passed straight to getByIds.
   */
  def getPiezometersByIds(message: JsValue): String =
    message.validate(piezometerIdsReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read ids."),
      ids => Json.toJson(piezometerDaeau.getByIds(ids)).toString)

  /** A GeoJSON FeatureCollection of the piezometers that have coordinates. */
  def getAllPiezometersWithGeoOutput(message: JsValue): String =
    // Builds the GeoJSON objects by hand rather than through a Writes, so the field names here are
    // the output format.
    message.validate(userReadsWithModule).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read user and module."),
      { case (user, module) => Json.obj("type" -> "FeatureCollection", "features" -> (for {
        // station.x and station.y are Options. A station missing either one yields nothing and is
        // left out of the features; for example x = Some(1.5), y = None is dropped. Coordinates
        // are written in [x, y] order with the projection as a property.
        station <- allowed(user, module, piezometerDaeau.getStationsLight(None))(_.id); x <- station.x; y <- station.y
      } yield Json.obj("type" -> "Feature", "geometry" -> Json.obj("type" -> "Point", "coordinates" -> Json.arr(x, y)),
        "properties" -> Json.obj("id" -> station.id, "code" -> station.code, "name" -> station.name, "projection" -> station.projection))
      )).toString })

  /**
   * Ignores the message and lists every code the daeau knows.
   */
  def getAllPiezometerCodes(message: JsValue): String = Json.toJson(piezometerDaeau.getAllCodes).toString

  /**
   * The piezometer and its network links arrive together in one PiezometerWithLinks and are
   * created in one daeau call.
   */
  def createPiezometer(message: JsValue): String =
    message.validate[PiezometerWithLinks].fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read piezometer with links."),
      input => {
        // The returned id is what the reply reports, so clients get the new identifier from the id
        // field rather than the insert count.
        val id = piezometerDaeau.create(input.piezometer, input.networks)
        logUtil.info(s"Piezometer $id created")
        Json.obj("insert" -> 1, "id" -> id).toString
      })

  /**
   * The whole piezometer is read from the message and the reply carries the daeau's update result
   * as it is.
   */
  def updatePiezometer(message: JsValue): String =
    message.validate[Piezometer].fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read piezometer."),
      piezometer => Json.obj("update" -> piezometerDaeau.update(piezometer)).toString)

  /**
   * Replaces the network links of one piezometer with the given network ids through
   * updateNetworks.
   */
  def updatePiezometerLinks(message: JsValue): String =
    message.validate(linksRead).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read id and networks."),
      { case (id, networks) => Json.obj("update" -> piezometerDaeau.updateNetworks(id, networks)).toString })

  /**
   * deletePiezometer removes the station through delete, while deletePiezometerData below calls
   * deleteData; both take only the id.
   */
  def deletePiezometer(message: JsValue): String =
    message.validate(piezometerIdReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read id."),
      id => Json.obj("delete" -> piezometerDaeau.delete(id)).toString)

  def deletePiezometerData(message: JsValue): String =
    message.validate(piezometerIdReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read id."),
      id => Json.obj("delete" -> piezometerDaeau.deleteData(id)).toString)

  /**
   * getAltimetrySystem and getLandmark both read a station code with Station.reads and return the
   * daeau's rows for that code.
   */
  def getAltimetrySystem(message: JsValue): String =
    message.validate(Station.reads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read station code."),
      station => Json.toJson(piezometerDaeau.getAltimetrySystems(station.code)).toString)

  def getLandmark(message: JsValue): String =
    message.validate(Station.reads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read station code."),
      station => Json.toJson(piezometerDaeau.getLandmarks(station.code)).toString)

  /**
   * piezometerContactReads comes from import Piezometer._ and gives a (user, id, contact) triple
   * in that order.
   */
  def updateContact(message: JsValue): String =
    message.validate(piezometerContactReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read user, id and contact."),
      { case (user, id, contact) => Json.obj("update" -> piezometerDaeau.updateContact(user, id, contact)).toString })

  /**
   * The localisation is read as (id, x, y, projection) and passed in that order to
   * updateLocalisation.
   */
  def updateLocalisation(message: JsValue): String =
    message.validate(piezometerLocalisationReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read localisation."),
      { case (id, x, y, projection) => Json.obj("update" -> piezometerDaeau.updateLocalisation(id, x, y, projection)).toString })

  /**
   * The watershed value read here is passed unchanged to getByWatershed; the watermass lookup
   * below reads a code with CommonReadUtil.codeReads.
   */
  def getPiezometerByWaterShed(message: JsValue): String =
    message.validate(piezometerWaterShedReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read watershed."),
      watershed => Json.toJson(piezometerDaeau.getByWatershed(watershed)).toString)

  def getPiezometerByWatermass(message: JsValue): String =
    message.validate(CommonReadUtil.codeReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read watermass code."),
      code => Json.toJson(piezometerDaeau.getByWatermass(code)).toString)

  /**
   * Contributor links are filtered by their idStation, so a link is returned only when the user
   * may see its station under the given module.
   */
  def getAllContributorLinks(message: JsValue): String =
    message.validate(userReadsWithModule).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read user and module."),
      { case (user, module) => Json.toJson(allowed(user, module, piezometerDaeau.getAllContributorLinks)(_.idStation)).toString })

  /**
   * setAllContributorLinks and createContributorLinks read the same input and differ only in the
   * daeau call and the reply key.
   */
  def setAllContributorLinks(message: JsValue): String =
    message.validate(ContributorLinkInput.contributorLinksRead).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read contributor links."),
      links => Json.obj("update" -> piezometerDaeau.setAllContributorLinks(links)).toString)

  def createContributorLinks(message: JsValue): String =
    message.validate(ContributorLinkInput.contributorLinksRead).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read contributor links."),
      links => Json.obj("insert" -> piezometerDaeau.createContributorLinks(links)).toString)

  /**
   * Ignores the message and lists all accessibilities.
   */
  def getAllAccessibilities(message: JsValue): String = Json.toJson(piezometerDaeau.getAllAccessibilities).toString

  /**
   * updateAccessibilities and createAccessibilities share piezometerAccessibilitiesReads and
   * answer with the daeau's count under update or insert.
   */
  def updateAccessibilities(message: JsValue): String =
    message.validate(piezometerAccessibilitiesReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read accessibilities."),
      accessibilities => Json.obj("update" -> piezometerDaeau.updateAccessibilities(accessibilities)).toString)

  def createAccessibilities(message: JsValue): String =
    message.validate(piezometerAccessibilitiesReads).fold(
      _ => ErrorUtil.getJsonError(logUtil, "Can't read accessibilities."),
      accessibilities => Json.obj("insert" -> piezometerDaeau.createAccessibilities(accessibilities)).toString)
}
