package model.input

import model.AnalysisThresholdStation
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads}

/**
 * The whole list of quality indicators (analysis thresholds) of one station type.
 */
case class QualityIndicatorInput(stationType: String, indicators: Seq[AnalysisThresholdStation])

object QualityIndicatorInput {
  implicit val inputReads: Reads[QualityIndicatorInput] = (
    (JsPath \ "stationType").read[String] and
      (JsPath \ "indicators").read(Reads.seq(AnalysisThresholdStation.analysisThresholdStationFullReads))
    )(QualityIndicatorInput.apply _)
}
