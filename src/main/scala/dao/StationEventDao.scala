/*
 * Declares reads of monitored station events, either all of them or for one user login;
 * AnormStationEventDao is the Guice default.
 */
package dao

import com.google.inject.ImplementedBy
import model.StationEvent

@ImplementedBy(classOf[AnormStationEventDao])
trait StationEventDao {

  def getAllMonitored(): Seq[StationEvent]

  def getMonitoredByUser(login: String): Seq[StationEvent]
}
