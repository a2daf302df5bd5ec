package dao.qualitometer.itf

import com.google.inject.ImplementedBy
import dao.qualitometer.AnormEventQualitometerDao
import fr.aquasys.daeau.quality.domain.input.QualitometerEventInput
import fr.aquasys.daeau.quality.model.QualitometerEvent

@ImplementedBy(classOf[AnormEventQualitometerDao])
trait EventQualitometerDao {
  def getAll: Seq[QualitometerEvent]

  def getEvents(qualitometer: Double): Seq[QualitometerEvent]

  def get(qualitometer: Double, number: Int): Option[QualitometerEvent]

  /** Gives the new event the next number of its qualitometer and returns that number. */
  def create(event: QualitometerEventInput): Int

  def update(event: QualitometerEvent): Int

  def delete(qualitometer: Double, number: Int): Int
}
