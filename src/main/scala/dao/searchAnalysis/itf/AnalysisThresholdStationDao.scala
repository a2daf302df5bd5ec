/*
 * Declares the store of analysis thresholds, keyed by station type and parameter code and bound by
 * Guice to AnormAnalysisThresholdStationDao.
 */
package dao.searchAnalysis.itf

import com.google.inject.ImplementedBy
import dao.searchAnalysis.AnormAnalysisThresholdStationDao
import model.AnalysisThresholdStation
import model.input.QualityIndicatorInput

@ImplementedBy(classOf[AnormAnalysisThresholdStationDao])
trait AnalysisThresholdStationDao {

  def get(stationType: String, parameterCode: String): Option[AnalysisThresholdStation]

  def getAll: Seq[AnalysisThresholdStation]

  def create(analysisThresholdStation: AnalysisThresholdStation): Int

  def update(analysisThresholdStation: AnalysisThresholdStation): Int

  def delete(stationType: String, parameterCode: String): Int

  /**
   * Takes the whole indicator list of one station type; like the other writes, it returns an Int
   * count.
   */
  def updateQualityIndicators(input: QualityIndicatorInput): Int
}
