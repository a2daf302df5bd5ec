/*
 * Lists and records temporary exports through ExportTmpDao. getAll reads a login and returns that
 * login's exports. launchExportTmp reads a whole ExportTmp with its format, creates the row and
 * answers insert 1 with the new id. Both folds give a JsValue turned into a string once at the
 * end.
 */
package controllers.exportTmp

import fr.aquasys.daeau.export.exportTmp.{ExportTmp, ExportTmpDao}
import fr.aquasys.rabbitmq.util.LogUtil
import javax.inject.Inject
import play.api.libs.json._

class ExportTmpController @Inject()(implicit exportTmpDao: ExportTmpDao, logUtil: LogUtil) {

  /** The login whose exports are listed. */
  val exportTmpReads: Reads[String] = (JsPath \ "login").read[String]

  def getAll(message: JsValue): String =
    message.validate(exportTmpReads).fold(
      error => {
        logUtil.error("Error validate Json to get temporary exports :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400)
      },
      login => Json.toJson(exportTmpDao.getAll(login))
    ).toString()

  def launchExportTmp(message: JsValue): String =
    message.validate(ExportTmp.format).fold(
      error => {
        logUtil.error("Error validate Json to launch a temporary export :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400)
      },
      exportTmp => {
        // The export is only recorded here; the reply's id is the one create returned.
        val id = exportTmpDao.create(exportTmp)
        logUtil.info(s"Temporary export $id of ${exportTmp.login} recorded")
        Json.obj("insert" -> 1, "id" -> id)
      }
    ).toString()
}
