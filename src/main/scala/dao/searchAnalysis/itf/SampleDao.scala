/*
 * Declares the sample reads, bound by Guice to AnormSampleDao: all samples, the samples of given
 * stations, of one operation, or of several operations of one station.
 */
package dao.searchAnalysis.itf

import com.google.inject.ImplementedBy
import dao.searchAnalysis.AnormSampleDao
import model.searchAnalysis.Sample

@ImplementedBy(classOf[AnormSampleDao])
trait SampleDao {

  def getAll: Seq[Sample]

  def getAll(stationsId: Seq[Double]): Seq[Sample]

  def find(idOperation: Int, idStation: Double): Seq[Sample]

  def getAllByOperationGroup(ids: Seq[Int], idStation: Double): Seq[Sample]
}
