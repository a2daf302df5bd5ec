/*
 * Returns, as a JSON string, the stations a user monitors. The message is read with the shared
 * userReads and the user is handed to StationEventDao.getMonitoredByUser; an unreadable message is
 * logged and answered with a 400 error object.
 */
package controllers

import dao.StationEventDao
import fr.aquasys.rabbitmq.util.LogUtil
import fr.aquasys.utils.CommonReadUtil.userReads
import javax.inject.Inject
import play.api.libs.json.{JsError, JsValue, Json}

class MonitoredStationsController @Inject() (implicit stationEventDao: StationEventDao, logUtil: LogUtil) {

  def getMonitoredStations(message: JsValue): String =
    message.validate(userReads).fold(
      error => {
        logUtil.error("Error validate Json to get monitored stations :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      user => Json.toJson(stationEventDao.getMonitoredByUser(user)).toString()
    )
}
