/*
 * Declares a listing of all stations; Guice binds AnormStationDao as the default implementation.
 */
package dao

import com.google.inject.ImplementedBy
import model.Station

@ImplementedBy(classOf[AnormStationDao])
trait StationDao {

  def getAll(): Seq[Station]
}
