/*
 * Answers requests for a user's saved station filters. The message is read with
 * FilterStationInput.filterStationReads, the valid input goes to FilterStationDao.getAll, and its
 * rows come back as a JSON string.
 */
package controllers

import dao.FilterStationDao
import domain.filter.FilterStationInput
import fr.aquasys.rabbitmq.util.LogUtil
import javax.inject.Inject
import play.api.libs.json.{JsError, JsValue, Json}

class FilterStationController @Inject() (implicit filterStationDao: FilterStationDao, logUtil: LogUtil) {

  def getFilters(message: JsValue): String =
    message.validate(FilterStationInput.filterStationReads).fold(
      error => {
        logUtil.error("Error validate Json to get station filters :\n" + JsError.toJson(error).toString())
        // A message that can't be read is logged and answered with a 400 error object instead of
        // an exception.
        Json.obj("error" -> 400).toString()
      },
      input => Json.toJson(filterStationDao.getAll(input)).toString()
    )
}
