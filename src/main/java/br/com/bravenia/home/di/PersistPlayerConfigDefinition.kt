/*
 * Supplies Koin with a PersistPlayerConfigUseCase that, like GetPlayerConfigDefinition, needs only
 * a player config DAO.
 */
package br.com.bravenia.home.di

import br.com.bravenia.home.domain.usecase.PersistPlayerConfigUseCase
import br.com.bravenia.home.domain.usecase.PersistPlayerConfigUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PersistPlayerConfigDefinition : Function2<Scope, ParametersHolder, PersistPlayerConfigUseCase> {
    /**
     * parameters is unused; the scope alone determines the DAO passed in.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): PersistPlayerConfigUseCase {
        return PersistPlayerConfigUseCaseImpl(
            playerConfigDao = scope.get()
        )
    }
}
