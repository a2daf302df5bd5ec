/*
 * Reads problems, solutions and their links through ProblemSolutionDao and replaces all three at
 * once. The replacement is read with ProblemSolutionUpdateInput.inputReads; a bad message is
 * logged and answered 400. A good one is answered with the number of rows the dao wrote.
 */
package controllers.event

import javax.inject.Inject

import dao.ProblemSolutionDao
import domain.input.ProblemSolutionUpdateInput
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.{JsError, JsValue, Json}

class ProblemSolutionController @Inject()(implicit problemSolutionDao: ProblemSolutionDao, logUtil: LogUtil) {

  /**
   * The three getters ignore the message and return every row of their table.
   */
  def getAllProblems(message: JsValue): String = Json.toJson(problemSolutionDao.getAllProblems).toString()

  def getAllSolutions(message: JsValue): String = Json.toJson(problemSolutionDao.getAllSolutions).toString()

  def getAllProblemSolutionLinks(message: JsValue): String = Json.toJson(problemSolutionDao.getAllLinks).toString()

  def updateProblemsSolutions(message: JsValue): String =
    message.validate(ProblemSolutionUpdateInput.inputReads).fold(
      error => {
        logUtil.error("Error validate Json to update problems and solutions :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      input => Json.obj("update" -> problemSolutionDao.update(input)).toString()
    )
}
