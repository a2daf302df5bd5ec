package domain

import play.api.libs.json.{JsPath, Json, Reads, Writes}

/** An exported EDILABO file: its name, its path for download and its last modification time (ms). */
case class EDILABOFile(name: String, path: String, date: Long)

object EDILABOFile {
  val idRead: Reads[Int] = (JsPath \ "id").read[Int]

  implicit val writes: Writes[EDILABOFile] = Json.writes[EDILABOFile]
}
