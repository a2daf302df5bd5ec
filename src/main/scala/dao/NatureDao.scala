/*
 * Declares nature lookups; Guice binds it to AnormNatureDao through @ImplementedBy.
 */
package dao

import com.google.inject.ImplementedBy
import model.Nature

@ImplementedBy(classOf[AnormNatureDao])
trait NatureDao {

  def getAll(): Seq[Nature]

  def get(code: Int): Option[Nature]
}
