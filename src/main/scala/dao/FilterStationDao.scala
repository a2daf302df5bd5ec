/*
 * Declares the saved station filter lookup; Guice uses AnormFilterStationDao through
 * @ImplementedBy unless another binding is given.
 */
package dao

import com.google.inject.ImplementedBy
import domain.filter.FilterStationInput
import model.FilterStation

@ImplementedBy(classOf[AnormFilterStationDao])
trait FilterStationDao {

  def getAll(input: FilterStationInput): Seq[FilterStation]
}
