/*
 * Declares the analysis reads, bound by Guice to AnormAnalysisDao: the analyses of one sample, and
 * all analyses of stations named by BSS code.
 */
package dao.searchAnalysis.itf

import com.google.inject.ImplementedBy
import dao.searchAnalysis.AnormAnalysisDao
import domain.output.AnalysisOutput
import model.searchAnalysis.Analysis

@ImplementedBy(classOf[AnormAnalysisDao])
trait AnalysisDao {

  def findBySample(idSample: Double, idStation: Double, bssCode: String): Seq[AnalysisOutput]

  def getAll(stationsBss: Seq[String]): Seq[Analysis]
}
