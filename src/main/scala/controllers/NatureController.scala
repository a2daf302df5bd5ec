/*
 * Serves natures read through NatureDao as JSON strings. getAll lists every row, ignoring the
 * message. getNature reads a code with Nature.natureReads and answers the matching nature: a 400
 * object when the message can't be read, or a 404 object when no row has that code.
 */
package controllers

import dao.NatureDao
import fr.aquasys.rabbitmq.util.LogUtil
import javax.inject.Inject
import model.Nature
import play.api.libs.json.{JsError, JsValue, Json}

class NatureController @Inject() (implicit natureDao: NatureDao, logUtil: LogUtil) {

  def getAll(message: JsValue): String = Json.toJson(natureDao.getAll()).toString()

  def getNature(message: JsValue): String =
    message.validate(Nature.natureReads).fold(
      error => {
        logUtil.error("Error validate Json to get nature :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      code => natureDao.get(code) match {
        case Some(nature) => Json.toJson(nature).toString()
        case None =>
          logUtil.error("Nature " + code + " not found")
          Json.obj("error" -> 404).toString()
      }
    )
}
