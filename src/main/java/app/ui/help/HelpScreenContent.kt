/*
 * Renders a static, scrollable help page with Jetpack Compose. The page has a header with the logo
 * and title, a full-width button that opens an external repository link through the injected
 * UriHandler, a terms-of-use notice, and four numbered sections on purpose, workflow, and the
 * straightness and flatness calculation methods. The class holds only the UriHandler, and invoking
 * an instance with the content padding emits the whole page. All wording is hard-coded Russian
 * inside Text calls rather than string resources, and nothing here reads or changes app state, so
 * the output depends only on the padding passed in.
 */
package app.ui.help

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import ru.dortador.app.R

/**
 * The UriHandler is supplied by whoever constructs the screen rather than read inside invoke. It
 * is the class's only dependency and is used solely by the repository button, so a different
 * handler can be passed at construction without touching the layout.
 */
class HelpScreenContent(val uriHandler: UriHandler) {

    /**
     * Marked operator so an instance is called like a composable function, for example
     * content(innerPadding). The padding is an inset from the enclosing layout, such as the values
     * a Scaffold gives its content. It is applied to the outer Column before scrolling.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // Modifier order matters here. The outer padding comes first, so the scrollable area stays
        // inside the insets. verticalScroll follows. The 16 dp padding comes last, so it sits
        // inside the scrolled content and moves with the text instead of staying fixed at the
        // viewport edge. spacedBy(16.dp) puts the same 16 dp gap between every child, so a heading
        // sits as far from its own paragraph as from the previous section.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The header row centres the 40 dp logo and the title vertically, with a fixed 12 dp
            // gap between them.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // contentDescription is null, so accessibility services treat the logo as
                // decorative; only the title text next to it is announced.
                Image(painter = painterResource(R.mipmap.logo_dortador_only), contentDescription = null, modifier = Modifier.size(40.dp))
                Spacer(Modifier.width(12.dp))
                // The title and version are a literal string; nothing in this file reads them from
                // build configuration, so they change only when this line is edited.
                Text("Dortador v 0.1", style = MaterialTheme.typography.titleLarge)
            }

            // fillMaxWidth stretches the button across the padded column. The click lambda passes
            // a fixed address to uriHandler.openUri and performs no other work.
            Button(onClick = { uriHandler.openUri("https://repository.example/app") }, modifier = Modifier.fillMaxWidth()) {
                Text("Открыть репозиторий на GitHub")
            }

            // The heading and paragraph below state that the program is free, that its author
            // accepts no responsibility for program errors, wrong measurements or wrong processing
            // of results, and that users run it at their own risk.
            Text("Условия пользования", style = MaterialTheme.typography.titleMedium)
            // Long paragraphs are joined from literals with +. Each piece must end with a space or
            // a line break, otherwise the last word of one piece runs into the first word of the
            // next.
            Text(
                "Программа распространяется бесплатно. Автор не несёт никакой ответственности " +
                    "за ошибки в программе, неверные измерения или неверную обработку результатов измерений. " +
                    "Пользователь использует программу на свой страх и риск.",
                style = MaterialTheme.typography.bodyMedium
            )

            // Section 1 says the app helps measure straightness and flatness of surfaces from
            // machine-level readings. It tracks measurement points along line schemes, computes a
            // height profile and reports deviation figures.
            Text("1. Назначение приложения", style = MaterialTheme.typography.titleMedium)
            Text(
                "Dortador помогает измерять прямолинейность и плоскостность поверхностей по отсчетам станочного уровня. " +
                    "Приложение ведет точки измерений по схемам линий, рассчитывает профиль высот и выдаёт итоговые показатели отклонений.",
                style = MaterialTheme.typography.bodyMedium
            )

            // Section 2 lists the workflow across three screens: Control, Measurement and Results.
            // Control sets the measurement type, step Δ, division value λ, and N (or N and K for a
            // plane). Measurement takes the readings, and Results shows the charts.
            Text("2. Как работать", style = MaterialTheme.typography.titleMedium)
            // Subsections are separated by blank lines made with \n\n. The point-count guideline
            // works like this: a 1000 mm side with Δ = 100 mm gives N ≈ 1000 / 100 + 1 = 11. A
            // reading is positive when the bubble end lies right of the zero mark and negative
            // when it lies left.
            Text(
                "На экране «Управление» выберите тип измерения, шаг Δ и цену деления λ. Для прямой укажите число точек N; для плоскости — N и K. " +
                    "На экране «Измерение» вводите отсчёты, на «Результаты» смотрите графики и расчёты.\n\n" +

                    "2.1 Подготовка к измерениям\n" +
                    "• Сколько точек на линии: ориентир — шаг Δ и длина стороны. Для прямой N ≈ длина / Δ + 1. Для плоскости N и K задают число линий сетки (и точек вдоль каждой стороны); чем плотнее сетка, тем детальнее карта высот, но дольше обход. На короткой стороне разумно не менее 3 точек, на длинной — подбирать Δ так, чтобы было удобно ставить уровень.\n" +
                    "• Разметка детали: маркером чётко отметьте все места, куда будут опираться ножки уровня на каждом шаге, и угол схемы (фиолетовый маркер на схеме и 3D).\n\n" +

                    "2.2 Проведение измерений\n" +
                    "• Выберите измеряемую линию на схеме и установите уровень в позицию, показанную на схеме (между текущей и следующей точкой).\n" +
                    "• Снимите отсчёты по правому и левому краям пузырька. Введите их в программу вручную или голосом («Лево» / «Право»). Знак «+», если конец пузырька правее большого штриха нуля; «−» — если левее.\n" +
                    "• Переставьте уровень на следующую точку и повторите, пока линия не будет измерена полностью.\n\n" +

                    "2.3 Интерпретация результатов\n" +
                    "• Карта высот на экране «Результаты» (вся поверхность): цвет показывает отклонение от опорной плоскости. В списке точек — конкретные значения; в узлах пересечения линий (одинаковые X, Y) Z и отклонение совпадают для всех строк этого узла.\n" +
                    "• Тап по точке на 3D-картинке показывает отклонение от опорной плоскости в этом месте.",
                style = MaterialTheme.typography.bodyMedium
            )

            // Section 3 covers a single line. It takes N − 1 readings, with point 1 fixed at Z =
            // 0. It fits a least-squares line through the resulting heights and reports the spread
            // of deviations from that line.
            Text("3. Методика измерения прямой", style = MaterialTheme.typography.titleMedium)
            // Worked case for the integration step, with λ = 0.02 mm/m and Δ = 200 mm. Then k =
            // 0.02 · 0.2 = 0.004. Readings Pleft = 2 and Pright = 3 give Pmean = 2.5 and ΔZ = 0.01
            // mm, so point 2 sits at 0.01 mm. The formulas are plain text, and this file
            // references no calculation code, so text and computation stay consistent only by
            // hand.
            Text(
                "Общие обозначения:\n" +
                    "Pleft, Pright — отсчёты уровня по левому и правому концам пузырька (в делениях шкалы);\n" +
                    "Pmean = (Pleft + Pright) / 2 — средний отсчёт;\n" +
                    "λ — цена деления уровня (мм/м);\n" +
                    "Δ — шаг перестановки уровня (мм), задаётся на экране «Управление»;\n" +
                    "N — планируемое число точек на линии;\n" +
                    "s — координата вдоль линии (пройденное расстояние от первой точки, мм).\n\n" +

                    "Постановка уровня в поле:\n" +
                    "На линии N физических точек (на схеме — N маркеров). Уровень ставят между соседними точками; нужно ровно (N − 1) отсчётов.\n" +
                    "• Точка 1 — опорная, Z = 0, отсчёт не вводится.\n" +
                    "• Отсчёт 1: лапки на точках 1 и 2 → перепад к точке 2.\n" +
                    "• Отсчёт 2: лапки на точках 2 и 3 → перепад к точке 3, и т.д.\n\n" +

                    "Пример N = 3: три точки на схеме, два отсчёта «Лево/Право».\n\n" +

                    "Запись в программе:\n" +
                    "• На схеме отображаются все N точек; первая (точка 1) сразу считается заданной с нулевой высотой.\n" +
                    "• Каждая сохранённая пара отсчётов — один перепад; координаты относятся к конечной точке шага (2, 3, …, N).\n" +
                    "• Линия полностью измерена после (N − 1) отсчётов.\n\n" +

                    "Длина участка:\n" +
                    "Lдл = (N − 1) · Δ  (мм).\n\n" +

                    "Интегрирование профиля (построение высот Z):\n" +
                    "k = λ · (Δ / 1000).\n\n" +
                    "Точка 1 (начало): Z1 = 0 (в расчёте — узел s = 0).\n\n" +
                    "Для отсчёта j = 1 … (N − 1) со средним Pmean,j:\n" +
                    "ΔZj = Pmean,j · k;\n" +
                    "Zj+1 = Zj + ΔZj,\n" +
                    "где Zj+1 — высота точки (j + 1) на линии.\n\n" +

                    "МНК-опорная прямая и непрямолинейность:\n" +
                    "По рассчитанным парам (si, Zi), где si — длина пути вдоль линии до точки i, строится опорная прямая\n" +
                    "Z(s) = a·s + b,\n" +
                    "где коэффициенты a и b находятся из условия минимума суммы квадратов отклонений:\n" +
                    "min Σ (Zi − (a·si + b))²  по всем точкам линии.\n\n" +

                    "Отклонение точки i от опорной прямой:\n" +
                    "di = Zi − (a·si + b).\n\n" +

                    "Непрямолинейность (итог по линии):\n" +
                    "Eline = max(di) − min(di)  (мм)."
                , style = MaterialTheme.typography.bodyMedium
            )

            // Section 4 covers planes. The text names two schemes: a grid of N horizontal and K
            // vertical lines, or edges plus two diagonals. Plane size follows from the counts; for
            // example, K = 5 and Δ = 100 mm give spanX = 4 · 100 = 400 mm.
            Text("4. Методики измерения плоскости", style = MaterialTheme.typography.titleMedium)
            // The text describes the stitching pipeline in stages. First, each line gets a local
            // profile. Second, per-line offsets C are solved by least squares, with the measured
            // line of smallest identifier fixed at C = 0. Third, each closed loop's misclosure ω
            // is spread in proportion to segment length. For example, ω = 0.03 mm over four 400 mm
            // segments gives ΔC = −0.03 · 400 / 1600 = −0.0075 mm per line. Node heights are then
            // averaged across lines. Finally, a least-squares plane is fitted and flatness is
            // reported as max minus min deviation.
            Text(
                "Общие обозначения (дополнительно к прямой):\n" +
                    "X, Y — координаты точки в плоскости измерения (мм);\n" +
                    "Cline — постоянная поправка (сдвиг) для целой линии в единой системе высот;\n" +
                    "Zi,лок — высота точки, полученная интегрированием только вдоль своей линии (локальный профиль);\n" +
                    "Zi,един — высота после сшивки всех линий;\n" +
                    "ω — невязка замкнутого контура;\n" +
                    "vi — отклонение точки от опорной плоскости.\n\n" +

                    "Типы схем:\n" +
                    "• «Сетка N×K» — горизонтальные линии H1…HN и вертикальные V1…VK; размер плоскости spanX = (K−1)·Δ, spanY = (N−1)·Δ (мм).\n" +
                    "• «Края и диагонали» — периметр E1…E4 и диагонали D1, D2; N и K задают размеры сторон той же формулой.\n\n" +

                    "Порядок обхода линий:\n" +
                    "Пользователь сам выбирает, какую линию измерять следующей (тап по схеме). Программа не навязывает фиксированный маршрут обхода. Порядок ввода данных на итоговую обработку не влияет: при расчёте используются все измеренные линии и все узлы их пересечения сразу.\n\n" +

                    "Локальная система высот на каждой линии:\n" +
                    "Каждая линия обрабатывается так же, как при измерении прямой (см. раздел 3):\n" +
                    "• у первой точки линии Z = 0;\n" +
                    "• первый отсчёт относится ко второй точке;\n" +
                    "• далее Z накапливается по формулам ΔZi и Zi = Zi−1 + ΔZi.\n" +
                    "Полученные высоты Zi,лок действительны только внутри данной линии до сшивки. У разных линий нули стоят в разных физических точках (начало каждой линии), поэтому в узлах пересечения линий высоты, как правило, не совпадают — это нормально до этапа уравнивания.\n\n" +

                    "Единая система координат:\n" +
                    "После того как измерены две и более линии, имеющие общие точки (узлы) с одинаковыми (X, Y), на экране «Результаты» выполняется сшивка: все линии переводятся в одну высотную систему. Один глобальный datum на деталь обеспечивается выбором опорной линии (ей назначают нулевую поправку C = 0); остальные линии сдвигаются на постоянные величины.\n\n" +

                    "Этап 1. Интегрирование по каждой линии:\n" +
                    "Для каждой измеренной линии строятся локальные профили Zi,лок (формулы как в разделе 3). Для диагоналей расстояние s считается вдоль наклонного отрезка, а не только по X или Y.\n\n" +

                    "Этап 2. Сшивка по узлам (МНК):\n" +
                    "Узел — точка плоскости с координатами (X, Y), в которой есть измерения на двух и более линиях (пересечение H и V, угол периметра и т.п.).\n\n" +

                    "Для каждой линии вводится неизвестная постоянная поправка Cline (мм). Единая высота точки:\n" +
                    "Zi,един = Zi,лок + Cline  (для точек данной линии).\n\n" +

                    "В каждом узле, где встречаются линии A и B, требуется согласование:\n" +
                    "Zi,един на линии A  ≈  Zj,един на линии B,\n" +
                    "то есть Zi,лок + CA ≈ Zj,лок + CB.\n\n" +

                    "Одна из линий (опорная, с минимальным идентификатором среди измеренных) принимается с C = 0. Для остальных линий из всех узловых связей составляется система линейных уравнений; поправки C находятся методом наименьших квадратов (минимизация суммы квадратов невязок по всем узлам). Если узловых связей нет (линии не измеряли общие точки), сшивка между ними невозможна — линии остаются независимыми.\n\n" +

                    "Этап 3. Замыкание контуров и невязка:\n" +
                    "Если обойти замкнутый контур (только вдоль уже измеренных линий), сумма приращений высот вдоль хода должна быть равна нулю. Из-за погрешностей измерений получается невязка:\n" +
                    "ω = Σ ΔZучастка  по обходу контура  (мм),\n" +
                    "где суммируются приращения вдоль участков линий между узлами контура в выбранном направлении обхода.\n\n" +

                    "Невязка распределяется между линиями контура дополнительными поправками к Cline пропорционально длине участка каждой линии в этом контуре:\n" +
                    "ΔCk = −ω · Lk / ΣL,\n" +
                    "где Lk — длина участка линии k в данном контуре, ΣL — сумма длин всех участков контура.\n\n" +

                    "Какие контуры учитываются:\n" +
                    "• Сетка: внешний периметр (H1 → последняя V → последняя H → V1) и каждая элементарная ячейка между соседними H и V.\n" +
                    "• Края и диагонали: контур периметра E1 → E2 → E3 → E4.\n" +
                    "Контуры обрабатываются последовательно; поправки ΔCk суммируются с поправками этапа сшивки.\n\n" +

                    "Итоговые поправки линии: Cline,итог = Cline (из сшивки) + Σ ΔCk (из контуров).\n\n" +

                    "Объединение высот в узлах сетки:\n" +
                    "Поправки Cline задаются на всю линию сразу (МНК по всем узлам), поэтому в отдельном узле высоты разных линий после сшивки могут ещё немного различаться — это остаточная невязка уравнивания.\n\n" +

                    "Для каждого узла с одинаковыми координатами (X, Y) — пересечение диагоналей, угол периметра, пересечение H и V и т.п. — программа назначает одну итоговую высоту:\n" +
                    "Zi,един = среднее значений (Zi,лок + Cline,итог) по всем линиям, проходящим через этот узел.\n\n" +

                    "В таблице на экране «Результаты» строки разных линий в одном узле показывают одинаковые Z и одинаковое отклонение от опорной плоскости. Локальный профиль Zi,лок по каждой линии сохраняется отдельно (до объединения узла).\n\n" +

                    "Этап 4. Опорная плоскость и плоскостность:\n" +
                    "По уникальным узлам сетки — одной точке на каждую пару (X, Y) с высотой Zi,един после объединения — строится опорная плоскость методом наименьших квадратов:\n" +
                    "Z = a·X + b·Y + c,\n" +
                    "min Σ (Zi,един − (a·Xi + b·Yi + c))².\n\n" +

                    "Отклонение точки от плоскости:\n" +
                    "vi = Zi,един − (a·Xi + b·Yi + c).\n\n" +

                    "Плоскостность (итог):\n" +
                    "Eplane = max(vi) − min(vi)  (мм)."
                , style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
