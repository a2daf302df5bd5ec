package model

import java.io.File

import fr.aquasys.rabbitmq.util.LogUtil
import play.api.Configuration
import play.api.libs.json.{Json, Writes}

/** A file of the directories named in the settings: its name, its path (after the files.url setting) and its date. */
case class StationFile(name: String, path: String, date: Long)

object StationFile {
  implicit val writes: Writes[StationFile] = Json.writes[StationFile]

  /**
   * The files that keep selects in the subdirectory of the directory named by the setting key, searched through
   * all subdirectories (the directory is created when missing), as CampaignFileController lists EDILABO files.
   */
  def list(key: String, subdirectory: String = "")(keep: File => Boolean)(implicit configuration: Configuration, logUtil: LogUtil): Seq[StationFile] = {
    val root = new File(configuration.get[String](key)).getPath
    val directory = new File(root, subdirectory)
    if (directory.mkdirs) logUtil.info(s"Create directory $directory")
    val url = configuration.get[String]("files.url")
    recursiveListFiles(directory).filter(keep)
      .map(f => StationFile(f.getName, url + f.getPath.stripPrefix(root).replace(File.separatorChar, '/'), f.lastModified()))
  }

  private def recursiveListFiles(file: File): Seq[File] = {
    val files = file.listFiles.toSeq
    files.filterNot(_.isDirectory) ++ files.filter(_.isDirectory).flatMap(recursiveListFiles)
  }
}
