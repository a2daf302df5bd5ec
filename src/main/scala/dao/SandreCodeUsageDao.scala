/*
 * Declares lookup of a SandreCodeUsage by label; AnormSandreCodeUsageDao is the default Guice
 * implementation.
 */
package dao

import com.google.inject.ImplementedBy
import model.SandreCodeUsage

@ImplementedBy(classOf[AnormSandreCodeUsageDao])
trait SandreCodeUsageDao {
  def findByLibelle(usageCode:String):Option[SandreCodeUsage]

}
