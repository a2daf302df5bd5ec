package controllers

import javax.inject.Inject

import fr.aquasys.rabbitmq.util.LogUtil
import model.StationFile
import play.api.Configuration
import play.api.libs.functional.syntax._
import play.api.libs.json._

class FilesController @Inject()(implicit configuration: Configuration, logUtil: LogUtil) {

  /** Number of files that getLastFiles gives */
  val LAST_FILES_NUMBER = 10

  /** (stationType, code) */
  val fileRead: Reads[(String, String)] = ((JsPath \ "stationType").read[String] and (JsPath \ "code").read[String]).tupled

  /** The files of a station: files named "<code>_..." in the station type's directory of the documents directory. */
  def getFiles(message: JsValue): String =
    message.validate(fileRead).fold(
      error => {
        logUtil.error("Error validate Json to get station files :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      {
        case (stationType, code) => Json.toJson(StationFile.list("files.documents", stationType)(_.getName.startsWith(code + "_"))).toString()
      }
    )

  /** The most recent files of the documents directory, newest first. */
  def getLastFiles(message: JsValue): String =
    Json.toJson(StationFile.list("files.documents")(_ => true).sortBy(-_.date).take(LAST_FILES_NUMBER)).toString()

  /** The pictograms: all files of the pictograms directory. */
  def getPictoFiles(message: JsValue): String = Json.toJson(StationFile.list("files.picto")(_ => true)).toString()
}
