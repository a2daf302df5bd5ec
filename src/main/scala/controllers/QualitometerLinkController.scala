/*
 * Serves qualitometer-link queries by returning DAO results serialized as JSON strings. The two
 * id-based handlers read a single string id from the message. On bad input they log through the
 * injected logger and reply with a 400 error object. The list handlers ignore the message
 * entirely.
 */
package controllers

import com.google.inject.Inject
import dao.qualitometer.itf.QualitometerLinkDao
import fr.aquasys.rabbitmq.util.LogUtil
import model.QualitometerLink
import play.api.libs.json.{JsError, JsSuccess, JsValue, Json}

class QualitometerLinkController @Inject() (implicit qualitometerLinkDao: QualitometerLinkDao, logUtil: LogUtil) {
  import QualitometerLink._

  def getQualitometerLink(message: JsValue): String =
    message.validate(qualitometerLinkReads) match {
      // The validated id goes straight to the DAO, and whatever it returns, empty or not, is
      // serialized with no not-found check.
      case id: JsSuccess[String] =>
        val result = qualitometerLinkDao.get(id.get)
        Json.toJson(result).toString()
      case e: JsError =>
        logUtil.error("Error validate Json to get qualitometer link :\n" + JsError.toJson(e).toString())
        Json.obj("error" -> 400).toString()
    }

  def getQualitometerLinkStations(message: JsValue): String =
    message.validate(qualitometerLinkReads) match {
      case id: JsSuccess[String] =>
        val result = qualitometerLinkDao.getStations(id.get)
        Json.toJson(result).toString()
      case e: JsError =>
        logUtil.error("Error validate Json to get station link :\n" + JsError.toJson(e).toString())
        Json.obj("error" -> 400).toString()
    }

  def getQualitometerLinks(message: JsValue): String =
    Json.toJson(qualitometerLinkDao.getAll).toString()

  def getStationsESU(message: JsValue): String =
    Json.toJson(qualitometerLinkDao.getStationsESU).toString()

}
