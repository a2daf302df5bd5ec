/*
 * Answers JSON requests about campaign files with JSON strings. The EDILABO path validates an id,
 * reads the export directory from the environment and creates it if needed. It then walks that
 * directory for files matching the id and describes each one by name, download path and
 * modification time. The other path returns the campaign's stored files from the DAO. Invalid
 * input or missing configuration is logged and answered with an error-code object.
 */
package controllers.campaign

import java.io.File
import javax.inject.Inject

import domain.EDILABOFile
import fr.aquasys.daeau.campaign.domain.input.CampaignInput._
import fr.aquasys.daeau.campaign.itf.CampaignFileDao
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.{JsError, JsValue, Json}

class CampaignFileController @Inject()(implicit logUtil: LogUtil, campaignFileDao: CampaignFileDao) {

  def getEDILABOFile(message: JsValue): String = {
    // The id is read with EDILABOFile.idRead, so the accepted JSON shape is set there.
    message.validate[Int](EDILABOFile.idRead).fold(
      error =>  {
        logUtil.error(s"Error validate Json to get EDILABO files :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString
      },
      id => {
        sys.env.get("EXPORT_EDILABO_DIRECTORY") match {
          case Some(directoryPath) =>
            val directory = new File(directoryPath)
            // mkdirs is true only when it created something, so an existing directory logs
            // nothing.
            if (directory.mkdirs) logUtil.info(s"Create directory $directoryPath")
            val pathFtp = sys.env.getOrElse("UPLOAD_DIRECTORY", "")
            val pathContents = sys.env.getOrElse("URL_UTILS", "")
            val files = recursiveListFiles(directory, id)
              .map(f => EDILABOFile(f.getName, pathContents + f.getPath.replace(File.separatorChar, '/').replace(pathFtp, ""), f.lastModified()))
            Json.toJson(files).toString()
          case None =>
            logUtil.error("Export directory for EDILABO undefined")
            Json.obj("error" -> 404).toString
        }
      }
    )
  }

  // Files whose path contains "_<id>_", searched through all subdirectories
  private def recursiveListFiles(file: File, id: Int): Array[File] = {
    val files = file.listFiles
    // The match runs on the whole path, so a file inside a directory named like r_5_x also matches
    // id 5.
    val good = files.filter(f => f.getPath.contains("_" + id + "_") && !f.isDirectory)
    good ++ files.filter(_.isDirectory).flatMap(f => recursiveListFiles(f, id))
  }

  def getFiles(message: JsValue) : String = {
    // The campaign id is read as a bare JSON number; failures answer 500 here.
    message.validate[Double].fold(
      error => {
        logUtil.error(s"Error validate Json to get campaign files :\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 500).toString
      },
      idCampaign => Json.toJson(campaignFileDao.getAll(idCampaign)).toString
    )

  }

}
