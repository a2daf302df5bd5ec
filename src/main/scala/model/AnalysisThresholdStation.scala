/*
 * Converts a station-type/parameter threshold record between database rows (via an Anorm parser)
 * and JSON, with one writer and two readers.
 */
package model

import play.api.libs.json.{JsPath, Reads, Writes}
import anorm.{RowParser, ~}
import anorm.SqlParser.get
import play.api.libs.functional.syntax._
import ai.x.play.json.Jsonx
import ai.x.play.json.Encoders._

case class AnalysisThresholdStation(stationType: String, parameterCode: String, thresholdType: Double, listType: Option[String])

object AnalysisThresholdStation {

  /**
   * Reads the four columns by name; a NULL typeliste becomes None, while a NULL in any other
   * column makes the row fail to parse.
   */
  val parser: RowParser[AnalysisThresholdStation] = {
    get[String]("typestation") ~
    get[String]("codeparametre") ~
    get[Double]("typeseuil") ~
    get[Option[String]]("typeliste") map {
      case stype ~ code ~ threshold_type ~ list => AnalysisThresholdStation(stype, code, threshold_type, list)
    }
  }

  /**
   * Field names become the JSON keys, so output uses parameterCode, which matches the full reads
   * but not the key-pair reads.
   */
  implicit val analysisThresholdStationWrites: Writes[AnalysisThresholdStation] = Jsonx.formatCaseClassUseDefaults[AnalysisThresholdStation]
  /**
   * Reads only the key pair. The JSON field is "code" here, while the full reads below expects
   * "parameterCode".
   */
  val analysisThresholdStationReads: Reads[(String, String)] = ((JsPath \ "stationType").read[String] and (JsPath \ "code").read[String]).tupled
  /**
   * listType may be missing or null, giving None; thresholdType must be a JSON number.
   */
  val analysisThresholdStationFullReads: Reads[AnalysisThresholdStation] =(
    (JsPath \ "stationType").read[String] and
      (JsPath \ "parameterCode").read[String] and
      (JsPath \ "thresholdType").read[Double] and
      (JsPath \ "listType").readNullable[String]
    )(AnalysisThresholdStation.apply _)
}
