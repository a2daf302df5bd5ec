/*
 * Turns JSON messages into database actions and returns the outcome as JSON text. One path
 * validates a message carrying a user, a station id, a station type and a contact. It inserts the
 * contact, then links the contact's new code to the station through the DAO for that station type.
 * The other path returns every station from StationDao as JSON.
 */
package controllers

import javax.inject.Inject

import dao.StationDao
import fr.aquasys.daeau.hydrometry.itf.HydrologicalStationDao
import fr.aquasys.daeau.installation.itf.InstallationDao
import fr.aquasys.daeau.piezometry.itf.PiezometerDaeau
import fr.aquasys.daeau.pluviometry.itf.PluviometerDao
import fr.aquasys.daeau.quality.itf.QualitometerDao
import fr.aquasys.daeau.referentials.contact.ContactDao
import fr.aquasys.daeau.referentials.contact.input.ContactInput
import fr.aquasys.daeau.referentials.contact.input.ContactInput._
import fr.aquasys.rabbitmq.util.LogUtil
import fr.aquasys.utils.StationTypeUtil._
import play.api.libs.json.Reads._
import play.api.libs.json._
import play.api.libs.functional.syntax._

/**
 * The DAOs and logger are implicit constructor parameters, so they are also in implicit scope
 * throughout the class body.
 */
class ReferencialController @Inject() (implicit logUtil: LogUtil, contactDao: ContactDao, piezometerDaeau: PiezometerDaeau,
  qualitometerDao: QualitometerDao, installationDao: InstallationDao, hydrologicalStationDao: HydrologicalStationDao,
  stationDao: StationDao, pluviometerDao: PluviometerDao) {

  /**
   * The tuple order is user, id, stationType, contact, and the create method reads the fields by
   * position (_1 to _4), so reordering these reads changes their meaning.
   */
  val stationContactReads: Reads[(String, Int, String, ContactInput)] = (
    (JsPath \ "user").read[String] and
      (JsPath \ "id").read[Int] and
      (JsPath \ "stationType").read[String] and
      (JsPath \ "contact").read[ContactInput]
    ).tupled

  /**
    * Create a new contact and update a station to add contact id
    *
    * @param message : Json which contain contact information and contact type for update
    * @return Json with insertion and update information
    */
  def createContactAndUpdateStationContact(message : JsValue) : String = {
    // Validate Json
    message.validate[(String, Int, String, ContactInput)](stationContactReads).fold(
      error => {
        // A failed validation is only logged; no exception escapes to the caller.
        logUtil.error(s"Error validate Json to create and update station contact : \n${JsError.toJson(error).toString()}")
        // Errors go back in the body as {"error":500} rather than as a thrown failure.
        Json.obj("error" -> 500).toString
      },
      stationContact => {
        // Create contact in database
        val (result, contactCode) = contactDao.create(stationContact._4)
        // Update station with contact
        val updateContact = StationType(stationContact._3) match {
          // The contact code produced by the insert is passed as Some(contactCode), together with
          // the same user and station id, to whichever DAO matches the station type.
          case PIEZOMETRY => piezometerDaeau.updateContact(stationContact._1, stationContact._2, Some(contactCode))
          case PLUVIOMETRY => pluviometerDao.updateContact(stationContact._1, stationContact._2, Some(contactCode))
          case QUALITY => qualitometerDao.updateContact(stationContact._1, stationContact._2, Some(contactCode))
          case HYDROMETRY => hydrologicalStationDao.updateContact(stationContact._1, stationContact._2, Some(contactCode))
          case INSTALLATION => installationDao.updateContact(stationContact._1, stationContact._2, Some(contactCode))
        }
        // Both results are reported together, so the caller can see if the insert succeeded but
        // the station update did not.
        Json.obj("update" -> updateContact, "insert" -> result).toString
      }
    )
  }

  /**
    * Get all stations
    *
    * @return List of station
    */
  def getPublicStation(message : JsValue) : String = {
    // The incoming message is ignored.
    Json.toJson(stationDao.getAll()).toString()
  }

}
