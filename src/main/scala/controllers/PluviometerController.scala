/*
 * Answers a JSON lookup message with the matching pluviometer, serialized as a JSON string. The
 * message is read as a Station and only its code is used as the lookup key. Failures come back as
 * an error-code object rather than as an exception.
 */
package controllers

import javax.inject.Inject

import dao.PluviometerDao
import fr.aquasys.daeau.quality.domain.Station
import fr.aquasys.rabbitmq.api.LogUtil
import play.api.libs.concurrent.Execution.Implicits.defaultContext
import play.api.libs.json.{JsError, JsSuccess, JsValue, Json}
import play.api.libs.ws.WSClient

import scala.concurrent.ExecutionContext

class PluviometerController @Inject() (implicit pluviometerDao: PluviometerDao, ws : WSClient) {

  implicit val context: ExecutionContext = defaultContext

  import model.pluviometer.Pluviometer._

  def getPluviometer(message: JsValue) : String =
    // The reply carries 400 when the message does not parse as a Station, and 404 when the code
    // has no record.
    message.validate[Station](Station.reads) match {
      case station: JsSuccess[Station] =>
        val code = station.get.code
        pluviometerDao.find(code) match {
          case Some(pluviometer) =>
            LogUtil.info("Pluviometer " + code + " found")
            Json.toJson(pluviometer).toString()
          case None =>
            LogUtil.error("Piezometer " + code + " not found")
            Json.obj("error" -> 404).toString()
        }
      case e: JsError =>
        LogUtil.error("Error validate Json to get piezometer :\n" + JsError.toJson(e).toString())
        Json.obj("error" -> 400).toString()
    }

}
