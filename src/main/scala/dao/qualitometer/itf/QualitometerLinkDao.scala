/*
 * Declares lookups of qualitometer links by code, of all links, and of the ESU stations as
 * StationEsuOutput rows. Guice binds it to AnormQualitometerLinkDao through @ImplementedBy.
 */
package dao.qualitometer.itf

import com.google.inject.ImplementedBy
import dao.qualitometer.AnormQualitometerLinkDao
import domain.output.StationEsuOutput
import model.QualitometerLink

@ImplementedBy(classOf[AnormQualitometerLinkDao])
trait QualitometerLinkDao {

  /**
   * get and getStations both take a code and return QualitometerLink rows.
   */
  def get(code: String): Seq[QualitometerLink]

  def getStations(code: String): Seq[QualitometerLink]

  def getStationsESU(): Seq[StationEsuOutput]

  def getAll(): Seq[QualitometerLink]
}
