/*
 * Declares how IAEauLearning records are stored; Guice binds it to AnormIAEauLearningDao unless
 * another binding is given.
 */
package dao

import com.google.inject.ImplementedBy
import model.IAEauLearning

@ImplementedBy(classOf[AnormIAEauLearningDao])
trait IAEauLearningDao {

  def getLearning(typeStation: Int, idStation: Int): Seq[IAEauLearning]

  def createLearning(iaeauLearning: IAEauLearning): Int

  def updateLearning(iaeauLearning: IAEauLearning): Int

}
