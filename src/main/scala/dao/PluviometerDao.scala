/*
 * Declares lookup, insertion and listing of pluviometers; Guice uses AnormPluviometerDao as the
 * default implementation.
 */
package dao

import com.google.inject.ImplementedBy
import model.pluviometer.Pluviometer

@ImplementedBy(classOf[AnormPluviometerDao])
trait PluviometerDao {

  def find(code: String): Option[Pluviometer]

  def insert(pluviometer: Pluviometer):  Option[Int]

  def getAll(): Seq[Pluviometer]
}
