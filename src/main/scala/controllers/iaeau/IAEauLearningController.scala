/*
 * Reads, creates and updates IAEau learning entries through IAEauLearningDao. Reads that fail are
 * logged with the action named and answered with a 400 object. Each fold yields a JsValue that is
 * turned into the reply string once after it.
 */
package controllers.iaeau

import dao.IAEauLearningDao
import fr.aquasys.rabbitmq.util.LogUtil
import javax.inject.Inject
import model.IAEauLearning
import play.api.libs.functional.syntax._
import play.api.libs.json._

class IAEauLearningController @Inject()(implicit iaeauLearningDao: IAEauLearningDao, logUtil: LogUtil) {

  /** (station type, station id) */
  val learningGetReads: Reads[(Int, Int)] = ((JsPath \ "stationType").read[Int] and (JsPath \ "id").read[Int]).tupled

  /**
   * Looks a learning up by station type and station id, both Ints, passed to the dao in that order
   * as params._1 and params._2.
   */
  def getLearning(message: JsValue): String =
    message.validate(learningGetReads).fold(
      error => {
        logUtil.error("Error validate Json to get IAEau learning :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400)
      },
      params => Json.toJson(iaeauLearningDao.getLearning(params._1, params._2))
    ).toString()

  /**
   * Creation and update both read the full IAEauLearning with the same format, so a message valid
   * for one is valid for the other.
   */
  def createLearning(message: JsValue): String =
    message.validate(IAEauLearning.format).fold(
      error => {
        logUtil.error("Error validate Json to create IAEau learning :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400)
      },
      learning => Json.obj("insert" -> iaeauLearningDao.createLearning(learning))
    ).toString()

  def updateLearning(message: JsValue): String =
    message.validate(IAEauLearning.format).fold(
      error => {
        logUtil.error("Error validate Json to update IAEau learning :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400)
      },
      learning => Json.obj("update" -> iaeauLearningDao.updateLearning(learning))
    ).toString()
}
