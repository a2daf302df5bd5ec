/*
 * Declares the operation reads that AnormOperationDao, the default Guice binding, carries out: one
 * by operation and station, all, or by stations.
 */
package dao.searchAnalysis.itf

import com.google.inject.ImplementedBy
import dao.searchAnalysis.AnormOperationDao
import fr.aquasys.daeau.quality.model.Operation

@ImplementedBy(classOf[AnormOperationDao])
trait OperationDao {

  def find(idOperation: Int, idStation: Double): Option[Operation]

  def getAll: Seq[Operation]

  def getAll(stationsId: Seq[Double]): Seq[Operation]
}
